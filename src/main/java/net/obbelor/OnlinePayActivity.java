/*
 * Loads the user's outstanding payment items from the server, shows them with a footer total, and
 * pays for all of them through Alipay, then checks the payment's status on return. onCreate builds
 * the list and calls getPayList, which refills the shared data list and allSum.
 * doGoGetAdvancePayment then posts every item id with the rounded total, stores the returned sn
 * and opens the pay URL. onRestart uses a non-empty sn to query and toast the status, so the list
 * must load before paying or tids is empty and the amount is zero.
 */
package net.obbelor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.obbelor.adapter.OnlinePayAdapter;
import net.obbelor.entities.PayItemEntity;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePayActivity extends PortraitBaseActivity implements
        View.OnClickListener {

    private ListView listView;
    /**
     * The adapter holds this same instance, so the list callback clears and refills it in place
     * and then calls notifyDataSetChanged.
     */
    private ArrayList<PayItemEntity> data = new ArrayList<PayItemEntity>();
    private OnlinePayAdapter adapter;
    private RadioButton btnAliPay;
    private RadioButton btnInstallment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("在线缴费");
        listView = (ListView) findViewById(R.id.pay_list);
        adapter = new OnlinePayAdapter(this, data, R.layout.item_onlinepay);
        // The footer is added before setAdapter because older Android releases reject footer views
        // added after an adapter is set.
        View footView = LayoutInflater.from(this).inflate(
                R.layout.foot_onlinepay, null);
        TextView pay_type = ((TextView) footView.findViewById(R.id.pay_type));
        pay_type.getPaint().setFakeBoldText(true);
        pay_type.setText("缴费总额");
        // tvSumAll is bound here, before getPayList runs, because the list callback writes the
        // total into it.
        tvSumAll = (TextView) footView.findViewById(R.id.pay_sum);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);

        btnAliPay = (RadioButton) findViewById(R.id.btn_alipay);
        btnAliPay.setOnClickListener(this);
        btnInstallment = (RadioButton) findViewById(R.id.btn_installment);
        btnInstallment.setOnClickListener(this);

        getPayList();
    }

    private void getPayList() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        params.put("uid", ObbelorApplication.uid);
        // addCommParams returns the parameter set to send, so the result replaces params.
        params = HttpHelper.addCommParams(HttpConstants.GET_ORDER_LIST, params);
        client.post(HttpConstants.GET_API + HttpConstants.GET_ORDER_LIST,
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        Log.e("OnlinePayActivity", "" + arg2);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(arg2);
                            // Only a result of 0 is handled; any other value leaves the list and
                            // total as they were.
                            if (obj.optInt("result") == 0) {
                                JSONArray array = obj.optJSONArray("query");
                                // Clearing the list and resetting the sum first means a repeated
                                // load replaces the items instead of adding them twice.
                                data.clear();
                                allSum = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    PayItemEntity payItemEntity = new PayItemEntity();
                                    payItemEntity.setId(object.optInt("Id"));
                                    payItemEntity.setCreaTime(object
                                            .optString("CreaTime"));
                                    payItemEntity.setItemDesc(object
                                            .optString("ItemDesc"));
                                    // A missing or non-numeric Money field counts as 0, so it adds
                                    // nothing to the total.
                                    double sum = object.optDouble("Money", 0);
                                    allSum = allSum + sum;
                                    payItemEntity.setMoney(sum);
                                    payItemEntity.setRemark(object
                                            .optString("remark"));
                                    payItemEntity.setUserName(object
                                            .optString("UserName"));
                                    data.add(payItemEntity);
                                }
                                // The total is rounded to two decimals and shown with no padding:
                                // 30.004 becomes 3000.4, rounds to 3000, and is shown as 30.0元.
                                tvSumAll.setText((Math.round(allSum * 100.0) / 100.0) + "元");
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                    }

                });
    }

    /**
     * The unrounded running total is written by the list callback and read by getAdvancePayment.
     */
    double allSum = 0;
    private TextView tvSumAll;

    /**
     * The order number from the last advance payment is kept after a status check, so every later
     * restart queries it again.
     */
    String sn;
    // 拼接列表中全部条目的ID
    private String getTids() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            PayItemEntity payItemEntity = data.get(i);
            sb.append(payItemEntity.getId());
            if (i!=data.size()-1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private void getAdvancePayment() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        params.put("tids", getTids());
        params.put("sid", ObbelorApplication.sid);
        // This uses the same rounding as the footer, so the amount sent matches the one shown.
        params.put("payAmount",
                Math.round(allSum * 100.0) / 100.0);
        params = HttpHelper.addCommParams(HttpConstants.GET_ADVANCE_PAYMENT,
                params);
        client.post(HttpConstants.GET_API + HttpConstants.GET_ADVANCE_PAYMENT,
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        Log.e("OnlinePayActivity", "" + arg2);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(arg2);
                            if (obj.optInt("result") == 0) {
                                JSONObject query = obj.optJSONObject("query");
                                String payUrl = query.optString("payUrl");
                                // The stored sn is what onRestart later uses to trigger
                                // getPayStatus.
                                sn = query.optString("sn");
                                Uri.parse(payUrl);
                                // 通过支付宝扫码入口打开支付链接
                                Intent intent = Intent.parseUri(
                                        "alipayqr://platformapi/startapp?saId=10000007&qrcode="
                                                + URLEncoder.encode(payUrl),
                                        Intent.URI_INTENT_SCHEME);
                                // Adding BROWSABLE and clearing any component named in the parsed
                                // URI leaves the launch to normal intent resolution, as a browser
                                // opens links.
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setComponent(null);
                                // If no installed app handles the intent, startActivity throws,
                                // and the surrounding catch ends the callback with no message.
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                    }

                });
    }

    private void getPayStatus() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        // sn comes from the most recent advance-payment response; onRestart only calls this when
        // it is non-empty.
        params.put("sn", sn);
        params.put("sid", ObbelorApplication.sid);
        params = HttpHelper.addCommParams(HttpConstants.GET_PAY_STATUS, params);
        client.post(HttpConstants.GET_API + HttpConstants.GET_PAY_STATUS,
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        Log.e("OnlinePayActivity", "" + arg2);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(arg2);
                            if (obj.optInt("result") == 0) {
                                JSONObject query = obj.optJSONObject("query");
                                String status = query.optString("status");
                                query.optString("sn");

                                // SUCCESS and IN_PROG each get their own toast; any other value,
                                // including a missing status, shows the failure toast.
                                if ("SUCCESS".equals(status)) {
                                    Toast.makeText(OnlinePayActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                                } else if ("IN_PROG".equals(status)) {
                                    Toast.makeText(OnlinePayActivity.this, "支付处理中！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(OnlinePayActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                    }

                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from being stopped, for example after the
        // user returns from the payment app.
        if (sn != null && !"".equals(sn))
            getPayStatus();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; only the installment
        // button shows a notice that the feature is not yet open.
        if (v.getId() == R.id.btn_alipay) {

        } else  if (v.getId() == R.id.btn_installment) {
            Toast.makeText(this, "功能暂未开放", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The public signature taking a View is the form an XML android:onClick handler needs; it
     * starts the payment for every loaded item.
     */
    public void doGoGetAdvancePayment(View v) {
        getAdvancePayment();
    }
}

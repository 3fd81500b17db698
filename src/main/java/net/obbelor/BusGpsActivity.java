/*
 * Shows a list of school buses fetched from the server and opens a map screen for the one tapped.
 * onCreate wires the back button and the list, then calls getBusList. getBusList posts the token
 * and sid and, on a zero result, refills the data list that both the adapter and the click handler
 * read. The list is filled asynchronously, so it stays empty until a response arrives.
 */
package net.obbelor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import net.obbelor.adapter.SchoolBusAdapter;
import net.obbelor.entities.SchoolBusEntity;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BusGpsActivity extends PortraitBaseActivity {
	private ListView listView;
	private SchoolBusAdapter adapter;
	/**
	 * One list instance, shared with the adapter and the click handler, is cleared and refilled in
	 * place but never replaced, so both keep seeing the current rows.
	 */
	private ArrayList<SchoolBusEntity> data = new ArrayList<SchoolBusEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_gps);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		((TextView)findViewById(R.id.tvTitle)).setText("校车列表");
		
		listView = (ListView)findViewById(R.id.lv_bus_list);
		adapter = new SchoolBusAdapter(this, data, R.layout.item_bus_gps);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into data, the same list the adapter was built on,
				// so the tapped row and the entity line up.
				SchoolBusEntity entity = data.get(position);
				Intent intent = new Intent(BusGpsActivity.this, BusMapActivity.class);
				intent.putExtra("SchoolBusEntity", entity);
				startActivity(intent);
			}
		});
		// This call comes last so that the adapter and the click handler exist before any response
		// can refresh them.
		getBusList();
	}
	
	private void getBusList(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params.put("sid", ObbelorApplication.sid);
		// The params returned by addCommParams replace the local ones and are what gets posted.
		params = HttpHelper.addCommParams(HttpConstants.GET_SCHOOL_BUS_LIST, params);
		client.post(HttpConstants.GET_API+HttpConstants.GET_SCHOOL_BUS_LIST, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("AppLog", "" +responseString);
				try {
					JSONObject obj = new JSONObject(responseString);
					int result = obj.optInt("result");
					// Only result 0 touches the list; any other result leaves the current rows.
					// Parse errors are reported below after the adapter is refreshed.
					if(result==0){
						JSONArray query = obj.optJSONArray("query");
						// Because the list is cleared before the loop, a zero result with an empty
						// query array shows an empty list.
						data.clear();
						for (int i = 0; i < query.length(); i++) {
							JSONObject object = query.getJSONObject(i);
							SchoolBusEntity entity = new SchoolBusEntity();
							entity.setId(object.optString("Id"));
							entity.setBusDesc(object.optString("BusDesc"));
							entity.setBusNumber(object.optString("BusNumber"));
							entity.setDeviceSID(object.optString("deviceSID"));
							entity.setLicensePlate(object.optString("licensePlate"));
							entity.setSchoolId(object.optString("schoolId"));
							// optInt gives 0 when the status key is missing.
							entity.setStatus(object.optInt("status"));
							entity.setName(object.optString("name"));
							data.add(entity);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Log.e("AppLog", "" + e);
					// If parsing fails midway, data may already be cleared or hold only the rows
					// added before the error, so the adapter is refreshed to match that partial
					// list.
					adapter.notifyDataSetChanged();
					Toast.makeText(BusGpsActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Only the HTTP status code is shown, and the response body is ignored.
				Toast.makeText(BusGpsActivity.this, "错误码:"+statusCode, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

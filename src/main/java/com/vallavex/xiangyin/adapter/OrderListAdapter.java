/*
 * Adapter for the order list. Each row shows the order number, time, a status label chosen from
 * the integer state, the total item count, the money as a whole number, the payment method, the
 * consignee and a nested list of order details. Row views are recycled through an OrderViewHolder.
 * Each bind attaches fresh listeners for the pay, cancel and logistics actions, and cancelling
 * ends in deleteOrder, which sends the cancel request by order number.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavex.xiangyin.been.JsondataOrderDetail;
import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.AbXiangyinListView;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * The row listeners in this package also use this activity to show dialogs, send broadcasts
     * and finish the screen.
     */
    Activity activity;
    List<JsondataSaveOrder> orders;
    int itemCount;

    public OrderListAdapter(Activity activity, List<JsondataSaveOrder> orders) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.orders = orders;

        this.itemCount = orders.size();
    }

    public void updateOrders(List<JsondataSaveOrder> orders) {
        this.orders = orders;
        this.itemCount = orders.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final JsondataSaveOrder order = orders.get(position);
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "xiangyin_item_ordered"), null);

            holder = new OrderViewHolder();
            holder.worksList = (AbXiangyinListView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "works_list"));
            holder.orderNoTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "order_no_tv"));// 订单号
            holder.timeTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "time_tv"));
            holder.stateTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "state_tv"));// 订单状态：待支付
            holder.totalTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "totle_tv"));
            holder.deleteTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "delete_oredr_tv"));// 取消订单
            holder.payTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "pay_oredr_tv"));// 立即支付
            holder.logisticsTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "check_logistics_tv"));//查看物流
            holder.goodsCountTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "goods_count_tv"));//共3件商品
            holder.payTypeTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "pay_type_tv"));//支付方式：支付宝
            holder.consigneeTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "consignee_name_tv"));//收货人：
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        String orderNo = order.getOrderno();

        holder.orderNoTv.setText("订单号：" + orderNo);
        holder.timeTv.setText(order.getOrderTime());
        // state selects the label and which of the pay, logistics and payment-method views are
        // shown. State 0 shows only the pay button, 3 shows the logistics link with the payment
        // method, and 1, 2, 4, 5 and 11 to 14 show only the payment method.
        int state = order.getState();
        if (state == 0) {
            holder.stateTv.setText("订单状态: 待支付");
            holder.payTv.setVisibility(View.VISIBLE);
            holder.logisticsTv.setVisibility(View.GONE);
            holder.payTypeTv.setVisibility(View.GONE);
        } else if (state == 1 || state == 2 || state == 5) {
            holder.stateTv.setText("订单状态: 已支付");
            holder.payTv.setVisibility(View.GONE);
            holder.logisticsTv.setVisibility(View.GONE);
            holder.payTypeTv.setVisibility(View.VISIBLE);

        } else if (state == 3) {
            holder.stateTv.setText("订单状态: 已发货");
            holder.payTv.setVisibility(View.GONE);
            holder.logisticsTv.setVisibility(View.VISIBLE);
            holder.payTypeTv.setVisibility(View.VISIBLE);
        } else if (state == 4) {
            holder.stateTv.setText("订单状态: 已完成");
            holder.payTv.setVisibility(View.GONE);
            holder.logisticsTv.setVisibility(View.GONE);
            holder.payTypeTv.setVisibility(View.VISIBLE);
        } else if (state == 11) {
            holder.stateTv.setText("订单状态: 已接收文件");
            holder.payTv.setVisibility(View.GONE);
            holder.logisticsTv.setVisibility(View.GONE);
            holder.payTypeTv.setVisibility(View.VISIBLE);
        } else if (state == 12) {
            holder.stateTv.setText("订单状态: 排版中");
            holder.payTv.setVisibility(View.GONE);
            holder.logisticsTv.setVisibility(View.GONE);
            holder.payTypeTv.setVisibility(View.VISIBLE);
        } else if (state == 13) {
            holder.stateTv.setText("订单状态: 制作中");
            holder.payTv.setVisibility(View.GONE);
            holder.logisticsTv.setVisibility(View.GONE);
            holder.payTypeTv.setVisibility(View.VISIBLE);
        } else if (state == 14) {
            holder.stateTv.setText("订单状态: 已出库");
            holder.payTv.setVisibility(View.GONE);
            holder.logisticsTv.setVisibility(View.GONE);
            holder.payTypeTv.setVisibility(View.VISIBLE);
        }
        int count = 0;
        // The goods count sums getNumber over all detail lines; quantities 2 and 1 give 3, and an
        // empty detail list gives 0.
        for (int i = 0; i < order.getOrderDetails().size(); i++) {
            count = count + order.getOrderDetails().get(i).getNumber();
        }

        holder.goodsCountTv.setText("共" + count + "件商品");

        // The cast to int drops any fraction of the money value before it is displayed.
        holder.totalTv.setText("" + (int) (order.getMoney()));

        // A payment of 0 is shown as Alipay, and every other value as WeChat Pay.
        if (order.getPayment() == 0) {
            holder.payTypeTv.setText("支付方式：支付宝");
        } else {
            holder.payTypeTv.setText("支付方式：微信支付");
        }
        holder.consigneeTv.setText("收货人：" + order.getName());
        // A new detail adapter is created on every bind, so the nested list reflects this row's
        // order even in a recycled view.
        OrderDetailAdapter adapter = new OrderDetailAdapter(activity, order.getOrderDetails());
        holder.worksList.setAdapter(adapter);

        // Listeners are replaced on each bind, so a recycled row acts on the order it now shows.
        holder.payTv.setOnClickListener(new OrderShareClickListener(this, orderNo, order));

        holder.deleteTv.setOnClickListener(new OrderConfirmClickListener(this, order));

        holder.logisticsTv.setOnClickListener(new LogisticsClickListener(OrderListAdapter.this, order));
        return convertView;
    }

    /**
     * Starts the cancel request for this order number. The result goes to InviteResponseCallback,
     * which is given this adapter and the order.
     */
    void deleteOrder(final JsondataSaveOrder order) {
        //网络请求取消订单
        ApiRequest apiRequest = new ApiRequest(activity, new InviteResponseCallback(OrderListAdapter.this, order));
        apiRequest.cancelOrder(order.getOrderno());

    }
}

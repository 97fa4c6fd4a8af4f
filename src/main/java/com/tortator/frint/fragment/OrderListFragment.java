/*
 * Shows the user's print orders in three tabs (to pay, to print, completed), loaded from the
 * server through OrderApi and sorted into one list per order state. One adapter reads whichever
 * list `currentList` points at. The tab listener moves that pointer, and the response handler
 * fills the lists and then re-runs the listener. Row buttons start a pay-info fetch, a cancel or a
 * refund, and each response is matched to its request by reference. Payment runs the Alipay
 * PayTask on a new thread and passes the result to PayHandler, which reloads the orders after a
 * successful payment.
 */
package com.tortator.frint.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tortator.frint.BaseFragment;
import com.tortator.frint.FrintApplication;
import com.tortator.frint.R;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.biz.Order;
import com.tortator.frint.biz.PayHandler;
import com.tortator.frint.request.OrderApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the IRequestHandler for every OrderApi call it makes, so all responses arrive
 * in onRequestFinish or onRequestFailed and are told apart by comparing the request object.
 */
public class OrderListFragment extends BaseFragment implements IRequestHandler {
    private static final String TAG = "frint.OrderFragment";

    /**
     * These constants are both the TabHost tags and the values a caller may pass under the
     * argument key "TAB" to pick the opening tab.
     */
    public static final String TAB_TO_PAY = "TAB_TO_PAY";
    public static final String TAB_TO_PRINT = "TAB_TO_PRINT";
    public static final String TAB_COMPLETED = "TAB_COMPLETED";

    /**
     * Set from the arguments in onCreate and on every tab change, then re-applied by
     * onRequestFinish once orders have loaded.
     */
    private String currentTab = TAB_TO_PAY;

    /**
     * Each field keeps only the latest request of its kind; a response to an older request of the
     * same kind no longer matches any branch in onRequestFinish and is ignored.
     */
    private ApiRequest getOrderRequest;
    private ApiRequest getPayInfoRequest;
    private ApiRequest cancelOrderRequest;
    private ApiRequest refundRequest;

    /**
     * After a successful payment the whole list is reloaded from the server, so the paid order
     * shows up under its new state.
     */
    private PayHandler payHandler = new PayHandler() {
        @Override
        protected void onPaySuccess() {
            super.onPaySuccess();
            refresh();
        }
    };

    /**
     * The lists are filled only in onRequestFinish and emptied only in refresh.
     */
    private List<Order> unpaidOrderList = new ArrayList<Order>();
    private List<Order> paidOrderList = new ArrayList<Order>();
    private List<Order> printedOrderList = new ArrayList<>();

    /**
     * Holds a reference to one of the three lists, never a copy; the click listener relies on that
     * identity to know which tab is showing.
     */
    private List<Order> currentList = unpaidOrderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currentTab = args.getString("TAB");
        }
        setTitle("我的订单");
    }

    @Override
    public boolean isShowTab() {
        return false;
    }

    private ListView listView;
    private View emptyView;

    private TabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_list_layout, null);
        listView = (ListView) v.findViewById(android.R.id.list);
        emptyView = v.findViewById(android.R.id.empty);
        tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
        // setup() is needed before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        tabHost.setup();
        addTabSpec(TAB_TO_PAY, "待付款");
        addTabSpec(TAB_TO_PRINT, "待打印");
        addTabSpec(TAB_COMPLETED,"已完成");

        tabHost.setOnTabChangedListener(onTabChangeListener);
        // TabHost may not call the listener when this tag is already current, so currentList's
        // initial value has to match the default tab. The list is filled in later by
        // onRequestFinish; refresh clears what an earlier view of this fragment loaded.
        tabHost.setCurrentTabByTag(currentTab);
        refresh();
        return v;
    }

    /**
     * Builds a tab with an inflated custom indicator; the tab's own content is a placeholder,
     * because tabs only change which list the shared ListView shows.
     */
    private void addTabSpec(String tag, String indicator) {
        TabHost.TabSpec tSpec = tabHost.newTabSpec(tag);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View indicatorView = inflater.inflate(R.layout.order_tab_view, null);
        TextView textView = (TextView) indicatorView.findViewById(android.R.id.title);
        textView.setText(indicator);
        tSpec.setIndicator(indicatorView);
        tSpec.setContent(dummyTabContentFactory);
        tabHost.addTab(tSpec);
    }

    /**
     * TabHost requires content for every tab, so this factory returns an empty View built on the
     * application context.
     */
    TabHost.TabContentFactory dummyTabContentFactory = new TabHost.TabContentFactory() {

        @Override
        public View createTabContent(String tag) {
            return new View(FrintApplication.instance());
        }
    };

    /**
     * A tag that matches none of the three constants leaves `currentList` unchanged but is still
     * stored in `currentTab`.
     */
    TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            if (tabId.equals(TAB_TO_PAY)) {
                currentList = unpaidOrderList;
            } else if (tabId.equals(TAB_TO_PRINT)) {
                currentList = paidOrderList;
            } else if (tabId.equals(TAB_COMPLETED)) {
                currentList = printedOrderList;
            }

            currentTab = tabId;

            // Setting the adapter again makes the ListView rebuild its rows from the newly chosen
            // list; the empty view is switched by hand just below.
            listView.setAdapter(orderAdapter);

            if (currentList.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * One adapter serves all three tabs, because every method reads through `currentList`.
     */
    BaseAdapter orderAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return currentList.size();
        }

        @Override
        public Object getItem(int i) {
            return currentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ItemHolder itemHolder;
            // The holder is stored in the view's tag so that recycled rows skip the findViewById
            // lookups.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.order_item_view, null);
                itemHolder = new ItemHolder();
                itemHolder.orderDatetime = (TextView) view.findViewById(R.id.orderDatetime);
                itemHolder.printShop = (TextView) view.findViewById(R.id.printShop);
                itemHolder.orderDesc = (TextView) view.findViewById(R.id.orderDescription);
                itemHolder.orderSumPrice = (TextView) view.findViewById(R.id.orderSumPrice);

                itemHolder.button1 = (Button) view.findViewById(R.id.orderBtn1);
                itemHolder.button2 = (Button) view.findViewById(R.id.orderBtn2);

                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }

            Order order = (Order) getItem(position);
            itemHolder.orderDatetime.setText(String.format("订单时间 %s", order.createdTime));
            itemHolder.printShop.setText(order.printShop);
            itemHolder.orderDesc.setText(order.getOrderDescription());
            itemHolder.orderSumPrice.setText(order.getPriceDescription());

            // The shared click listener reads the order id back from the tag and unboxes it with
            // (int), which requires the tag to be an Integer.
            itemHolder.button1.setTag(order.id);
            itemHolder.button2.setTag(order.id);

            // Recycled rows are rebound here, so each branch sets the visibility of both buttons
            // itself. The paid branch uses GONE for the first button, while the printed branch
            // uses INVISIBLE, which keeps the buttons' space.
            if (order.state.equals("unpaid")) {
                itemHolder.button1.setVisibility(View.VISIBLE);
                itemHolder.button1.setText("付款");
                itemHolder.button1.setBackground(getResources().getDrawable(R.drawable.order_btn_bg));
                itemHolder.button1.setTextColor(getResources().getColor(R.color.common_blue));

                itemHolder.button1.setOnClickListener(btnClickListener);
                itemHolder.button2.setVisibility(View.VISIBLE);
                itemHolder.button2.setText("取消");
                itemHolder.button2.setOnClickListener(btnClickListener);

            } else if (order.state.equals("paid")) {
                itemHolder.button1.setVisibility(View.GONE);
                itemHolder.button2.setVisibility(View.VISIBLE);
                itemHolder.button2.setText("取消");
                itemHolder.button2.setOnClickListener(btnClickListener);
            } else if (order.state.equals("printed")) {
                //只显示，不要退款按钮
                itemHolder.button1.setVisibility(View.INVISIBLE);
                itemHolder.button2.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    };

    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The action is chosen from the current tab, not from the order's state. In the to-pay
            // tab, button 1 pays and any other button cancels; the completed tab triggers nothing.
            int orderId = (int) view.getTag();
            if (currentList == unpaidOrderList) {
                if (view.getId() == R.id.orderBtn1) {   //pay
                    getPayInfo(orderId);
                } else {
                    cancelOrder(orderId);
                }

            } else if (currentList == paidOrderList) {
                assert (view.getId() == R.id.orderBtn2);
                refund(orderId);
            } //printed item, no button.
        }
    };

    /**
     * Each request starter stores its request and shows a progress dialog, which onRequestFinish
     * or onRequestFailed dismisses.
     */
    private void getOrderList() {
        getOrderRequest = OrderApi.getOrderList(this);
        showProgressDialog("载入中...");
    }

    private void getPayInfo(int orderId) {
        getPayInfoRequest = OrderApi.getPayInfo(orderId, this);
        showProgressDialog("获取订单支付信息...");
    }

    /**
     * PayTask.pay is called off the UI thread; its result string is sent with SDK_PAY_FLAG to
     * payHandler, which evaluates it.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {// 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = PayHandler.SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void cancelOrder(int orderId) {
        cancelOrderRequest = OrderApi.cancelOrder(orderId, this);
        showProgressDialog("取消订单中...");
    }

    private void refund(int orderId) {
        refundRequest = OrderApi.refund(orderId, this);
        showProgressDialog("退款中...");
    }

    /**
     * The response handler only appends, so the lists are cleared first to avoid duplicate rows,
     * and the list is told so before it lays out again.
     */
    private void refresh() {
        unpaidOrderList.clear();
        paidOrderList.clear();
        printedOrderList.clear();
        orderAdapter.notifyDataSetChanged();
        getOrderList();
    }

    @Override
    public void onRequestStart(ApiRequest req) {
        Log.d(TAG, "onRequestStart");
    }

    @Override
    public void onRequestProgress(ApiRequest req, int count, int total) {
        Log.d(TAG, "onRequestProgress");
    }

    @Override
    public void onRequestFinish(ApiRequest req, ApiResponse resp) {
        Log.d(TAG, "onRequestFinish");
        dismissProgressDialog();
        if (req == getOrderRequest) {
            try {
                JSONObject jsonObject = new JSONObject(resp.stringData());
                JSONArray printOrders = jsonObject.getJSONArray("print_orders");

                for (int i = 0; i < printOrders.length(); i++) {
                    Order order = new Order(printOrders.getJSONObject(i));
                    // An order whose state string is none of these three is dropped and appears in
                    // no tab.
                    if (order.state.equals("unpaid")) {
                        unpaidOrderList.add(order);
                    } else if (order.state.equals("paid")) {
                        paidOrderList.add(order);
                    } else if (order.state.equals("printed")) {
                        printedOrderList.add(order);
                    }
                }

                // Re-apply the current tab so the list reflects the loaded orders
                onTabChangeListener.onTabChanged(currentTab);

            } catch (JSONException e) {
                Log.e(TAG, "json解析失败.", e);
            }
        } else if (req == getPayInfoRequest) {
            try {
                JSONObject jsonObject = new JSONObject(resp.stringData());
                // optString returns an empty string when "request" is missing, so a missing value
                // and an empty one both show the failure toast.
                String orderInfo = jsonObject.optString("request");

                if (TextUtils.isEmpty(orderInfo)) {
                    Toast.makeText(getActivity(), "获取支付信息失败", Toast.LENGTH_LONG).show();
                } else {
                    pay(orderInfo);
                }
            } catch (JSONException e) {
                Log.e(TAG, "json解析失败.", e);
            }
        } else if (req == cancelOrderRequest || req == refundRequest) {
            // The cancel and refund response bodies are not read; the orders are simply reloaded
            // from the server.
            refresh();
        }
    }

    @Override
    public void onRequestFailed(ApiRequest req, ApiResponse resp) {
        // Setting the adapter again redraws the ListView from whatever the lists hold after the
        // failed call.
        Log.d(TAG, "onRequestFailed reason: " + resp.stringData());
        dismissProgressDialog();
        Toast.makeText(getActivity(), resp.message(), Toast.LENGTH_SHORT).show();
        listView.setAdapter(orderAdapter);
    }

    /**
     * Caches the row's views so getView can rebind a recycled row without searching its layout.
     */
    private static class ItemHolder {
        public TextView orderDatetime;
        public TextView printShop;
        public TextView orderDesc;
        public TextView orderSumPrice;
        public Button button1;
        public Button button2;
    }
}

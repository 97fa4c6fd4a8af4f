/*
 * Checkout screen that turns a list of print tasks into an order and shows how it will be paid. It
 * asks for the user's profile first, and only when that reply arrives does it request the school's
 * print shops and the user's hongbaos, since both need profile data. The total and the split
 * between hongbao, account balance and the remaining amount are recomputed whenever the shop or
 * the hongbao selection changes. All replies come through onRequestFinish, which tells them apart
 * by comparing the request with the stored field. Paying creates an order, and an order that is
 * not yet paid gets pay info that is handed to the Alipay SDK on a worker thread.
 */
package com.tortator.frint.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tortator.frint.BaseFragment;
import com.tortator.frint.FrintApplication;
import com.tortator.frint.R;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.biz.Hongbao;
import com.tortator.frint.biz.Order;
import com.tortator.frint.biz.PayHandler;
import com.tortator.frint.biz.PrintShop;
import com.tortator.frint.biz.PrintTask;
import com.tortator.frint.biz.UserProfile;
import com.tortator.frint.request.GeographyApi;
import com.tortator.frint.request.HongbaoApi;
import com.tortator.frint.request.OrderApi;
import com.tortator.frint.request.StudentApi;
import com.tortator.frint.util.Util;
import com.tortator.frint.widget.EditDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IPrintShopSelect so that PrintShopFragment can pop back to this screen and pass the
 * chosen shop to setPrintShop.
 */
public class PayFragment2 extends BaseFragment implements IRequestHandler, PrintShopFragment.IPrintShopSelect {
    private static final String TAG = "frint.PayFragment2";

    private View addressItem;
    private TextView tvAddress;
    private View printShopItem;
    private TextView tvPrintShopName;
    private TextView tvPrintShopAddress;
    private TextView tvPriceDesc;
    private TextView tvOrderBrief;
    private TextView tvOrderPrice;
    private View hongbaoItem;
    private ListView lvHongbao;
    private View payAccountBalanceItem;
    private TextView tvPayAccountBalance;
    private TextView extraNeedToPay;
    private View payOrderItem;

    /**
     * Set once by the constructor and read by both the page count and the price calculation.
     */
    private List<PrintTask> printTasks = null;

    private UserProfile userProfile;
    private PrintShop printShop;
    /**
     * The chosen hongbao, or null when none is selected; it is passed as is to the create-order
     * request.
     */
    private Hongbao hongbao;
    /**
     * Stays null unless the user enters an address in the dialog.
     */
    private String deliveryAddress;

    private ApiRequest getPrintShopsRequest;
    private ApiRequest userProfileRequest;
    private ApiRequest getHongbaoListRequest;
    private ApiRequest createOrderRequest;
    private ApiRequest getPayInfoRequest;
    private List<PrintShop> printShops = null;
    private List<Hongbao> hongbaoList = null;
    private HongbaoAdapter hongbaoAdapter;
    /**
     * Starts at 0 so that the first usable hongbao is preselected when the list loads; -1 means
     * none is selected.
     */
    private int selectedHongbaoIndex = 0;

    /**
     * Field initializers such as docNum = 0 run before this body even though they are declared
     * further down, so the sums start from zero. For example, tasks of 3 and 5 pages give pages =
     * 8 and docNum = 2.
     */
    public PayFragment2(List<PrintTask> printTasks) {
        this.printTasks = printTasks;
        for (PrintTask printTask : printTasks) {
            pages += printTask.actualPages;
        }
        docNum = printTasks.size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("结账");
        // Every other request waits on this reply, because the shop and hongbao requests read
        // userProfile.
        userProfileRequest = StudentApi.getInfo(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTitle("结账");
        }
    }

    @Override
    public boolean isShowTab() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pay_fragment2, null);
        payOrderItem = root.findViewById(R.id.pay_order);
        tvOrderBrief = (TextView) payOrderItem.findViewById(R.id.orderBrief);
        tvOrderBrief.setText(String.format("文档数%d, 总页数%d", docNum, pages));
        tvOrderPrice = (TextView) payOrderItem.findViewById(R.id.orderSumPrice);
        printShopItem = root.findViewById(R.id.dft_print_shop);
        ((TextView) printShopItem.findViewById(R.id.printTitle)).setText("打印店");
        tvPrintShopName = (TextView) printShopItem.findViewById(R.id.printShopName);
        tvPrintShopAddress = (TextView) printShopItem.findViewById(R.id.printShopAddress);
        tvPriceDesc = (TextView) printShopItem.findViewById(R.id.priceDesc);

        addressItem = root.findViewById(R.id.dft_delivery_address);
        ((TextView) addressItem.findViewById(R.id.addressTitle)).setText("收货地址");
        tvAddress = (TextView) addressItem.findViewById(R.id.address);
        // Stays hidden until a shop that allows pre-printing is set.
        addressItem.setVisibility(View.GONE);

        hongbaoItem = root.findViewById(R.id.pay_hongbao);
        lvHongbao = (ListView) root.findViewById(R.id.hongbaoList);
        lvHongbao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the row that is already selected clears the choice; tapping any other
                // row selects that hongbao instead.
                if (selectedHongbaoIndex == i) {
                    hongbao = null;
                    selectedHongbaoIndex = -1;
                } else {
                    selectedHongbaoIndex = i;
                    hongbao = hongbaoList.get(i);
                }
                hongbaoAdapter.notifyDataSetChanged();
                // This does nothing while no shop has been set, because priceAmount is still 0.
                calculatePayWithAccountBalance();
            }
        });

        // Stays hidden until a non-empty hongbao list arrives.
        hongbaoItem.setVisibility(View.GONE);

        payAccountBalanceItem = root.findViewById(R.id.pay_account_balance);
        tvPayAccountBalance = (TextView) payAccountBalanceItem.findViewById(R.id.tvPayAccountBalance);
        payAccountBalanceItem.setVisibility(View.GONE);

        extraNeedToPay = (TextView) root.findViewById(R.id.need_pay);

        printShopItem.setOnClickListener(onClickListener);
        addressItem.setOnClickListener(onClickListener);

        root.findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No shop yet (still loading, or the default shop is not in the list): the user
                // picks one first. A shop is set only once userProfile has loaded.
                if (printShop == null) {
                    Toast.makeText(getActivity(), "请选择打印店", Toast.LENGTH_SHORT).show();
                    return;
                }
                // deliveryAddress is set only through the address dialog, so otherwise the
                // profile's default address is sent.
                createOrderRequest = OrderApi.createOrder(printShop.id, hongbao,
                        deliveryAddress == null ? userProfile.dftAddress : deliveryAddress, PayFragment2.this);
                showProgressDialog("正在创建订单...");
            }
        });
        return root;
    }

    /**
     * Choosing the shop that is already set does nothing. Because this reads userProfile, it must
     * only run after the profile has loaded.
     */
    public void setPrintShop(PrintShop printShop) {
        if (this.printShop == null || this.printShop.id != printShop.id) {
            this.printShop = printShop;

            if (userProfile.dftPrintShopId == printShop.id) {
                // The blue span covers only the appended " (默认)" suffix. For a 3-character name,
                // it runs from index 3 to the end of the string.
                int endIndex = printShop.name.length();
                SpannableString ss = new SpannableString(printShop.name + " (默认)");
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)),
                        endIndex, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPrintShopName.setText(ss);
            } else {
                tvPrintShopName.setText(printShop.name);
            }
            tvPrintShopAddress.setText(printShop.address);
            tvPriceDesc.setText(printShop.getPriceDesc());

            showAddressItem();

            // The price must be computed first, because the balance split reads priceAmount.
            calculateOrderPriceAmount();
            calculatePayWithAccountBalance();
        }
    }

    private void showAddressItem() {
        // Delivery applies only to shops with bAllowPrePrint. The field is filled with the
        // profile's default address each time a shop is set.
        addressItem.setVisibility(printShop.bAllowPrePrint ? View.VISIBLE : View.GONE);
        tvAddress.setText(userProfile.dftAddress);
    }

    // 计算订单的总金额
    int docNum = 0;
    /**
     * Filled in by the constructor and shown in the order brief.
     */
    int pages = 0;
    /**
     * Amount in fen; it is divided by 100 for display.
     */
    int priceAmount = 0;

    private void calculateOrderPriceAmount() {
        priceAmount = 0;
        for (PrintTask printTask : printTasks) {
            // Example: 10 double-sided pages at blackDoublePrice 15 plus 4 single-sided pages at
            // blackSinglePrice 20 give 150 + 80 = 230, which is shown as ￥2.30.
            priceAmount += printTask.actualPages * (printTask.isBothSide ? printShop.blackDoublePrice : printShop.blackSinglePrice);
        }
        tvOrderPrice.setText(String.format("￥%.2f", priceAmount / 100f));
    }

    /**
     * The hongbao is applied first, then the account balance (cash plus activity_cash), and
     * whatever is left is shown as the amount still to pay. Example: a price of 500, a hongbao of
     * 200 and a balance of 250 give 300 after the hongbao, then payCash 250 and 50 left, shown as
     * ￥2.50 and ￥0.50.
     */
    private void calculatePayWithAccountBalance() {
        if (priceAmount == 0) {
            return; // 还没有加载出来
        }

        int accountBalance = userProfile.cash + userProfile.activity_cash;
        // The balance row is only ever made visible here, never hidden again.
        if (accountBalance > 0) {
            payAccountBalanceItem.setVisibility(View.VISIBLE);
        }

        int needToPay = priceAmount;

        if (hongbao != null) {
            if (needToPay - hongbao.amount > 0) {
                needToPay -= hongbao.amount;
            } else {
                // A hongbao worth at least the price leaves nothing to pay and no balance is used.
                needToPay = 0;
            }
        }

        // 计算需要用账户余额支付金额
        int payCash = 0;
        if (needToPay > 0) {
            if (needToPay - accountBalance > 0) {
                payCash = accountBalance;
                needToPay -= accountBalance;
            } else {
                payCash = needToPay;
                needToPay = 0;
            }
        }
        tvPayAccountBalance.setText(String.format("将使用账户余额支付￥%.2f", payCash / 100f));
        extraNeedToPay.setText(String.format("还需支付￥%.2f", needToPay / 100f));
    }

    @Override
    public void onRequestStart(ApiRequest req) {

    }

    @Override
    public void onRequestProgress(ApiRequest req, int taskType, int progress) {

    }

    @Override
    public void onRequestFinish(ApiRequest req, ApiResponse resp) {
        if (req == userProfileRequest) {
            // Clearing the field stops a later reply from matching this branch.
            userProfileRequest = null;
            try {
                JSONObject result = new JSONObject(resp.stringData());
                userProfile = new UserProfile(result.getJSONObject("info"));
                // Both requests go out together; their replies can arrive in either order.
                getPrintShopsRequest = GeographyApi.getPrintShops(userProfile.schoolId, this);
                getHongbaoListRequest = HongbaoApi.listHongbao(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (req == getHongbaoListRequest) {
            try {
                JSONObject result = new JSONObject(resp.stringData());
                // A missing key yields null, and then the hongbao section stays hidden.
                JSONArray hongbaos = result.optJSONArray("hongbao_list");
                if (hongbaos != null) {
                    int size = hongbaos.length();
                    hongbaoList = new ArrayList<>(size);
                    for (int i = 0; i < size; ++i) {
                        Hongbao hongbao = new Hongbao(hongbaos.getJSONObject(i));
                        // Used (deleted) and expired hongbaos can't pay for an order.
                        if (hongbao.deletedDate == null && !hongbao.isExpired) {
                            hongbaoList.add(hongbao);
                        }
                    }
                    // Restores the current selection, which is the first usable hongbao on first
                    // load.
                    hongbao = hongbaoList.get(selectedHongbaoIndex);
                    // If no shop has been set yet, this returns early; setPrintShop recomputes the
                    // split later.
                    calculatePayWithAccountBalance();

                    hongbaoAdapter = new HongbaoAdapter();
                    lvHongbao.setAdapter(hongbaoAdapter);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) hongbaoItem.getLayoutParams();
                    // Each row is 52dp with a 1dp divider between rows plus 1dp, so the list shows
                    // every row without scrolling. For example, 3 hongbaos give 156 + 2 + 1 =
                    // 159dp.
                    lp.height = Util.dp2px(hongbaoList.size() * 52 + (hongbaoList.size() - 1) * 1 + 1);
                    lp.topMargin = Util.dp2px(15);
                    hongbaoItem.setLayoutParams(lp);
                    hongbaoItem.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getPrintShopsRequest == req) {
            try {
                JSONObject result = new JSONObject(resp.stringData());
                JSONArray shops = result.getJSONArray("shops");
                int size = shops.length();
                // With no shops, printShops stays null, and the picker then fetches the list
                // itself.
                if (size == 0) {
                    return;
                }

                printShops = new ArrayList<>(shops.length());
                for (int i = 0; i < size; ++i) {
                    PrintShop printShop = new PrintShop(shops.optJSONObject(i));
                    printShops.add(printShop);
                    // The profile's default shop is selected as soon as it is parsed. If no shop
                    // matches, printShop stays null and the pay button asks the user to pick one.
                    if (printShop.id == userProfile.dftPrintShopId) {
                        setPrintShop(printShop);
                    }
                }
                // Cleared only after a full parse, so a parse failure leaves the field set.
                getPrintShopsRequest = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (req == createOrderRequest) {
            createOrderRequest = null;
            Order order = null;
            try {
                JSONObject result = new JSONObject(resp.stringData());
                JSONObject orderJson = result.getJSONObject("order");
                order = new Order(orderJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cart is cleared as soon as the order exists, before any payment happens.
            CartFragment2 cartFragment = ((MainActivity) getActivity()).getFragmentByClass(CartFragment2.class);
            cartFragment.clearAfterSuccess();
            // A paid order skips the pay-info request and goes straight to the order list.
            if (order.state.equalsIgnoreCase("paid")) {
                dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("TAB", OrderListFragment.TAB_TO_PRINT);
                // Goes back first, then opens the order list on the to-print tab.
                cartFragment.getActivity().onBackPressed(); // switch to previous tab fragment
                ((MainActivity) cartFragment.getActivity()).openFragment(OrderListFragment.class, bundle);
            } else {
                // The progress dialog stays up until the pay-info reply.
                getPayInfoRequest = OrderApi.getPayInfo(order.id, this);
            }
        } else if (req == getPayInfoRequest) {
            try {
                JSONObject result = new JSONObject(resp.stringData());
                String orderInfo = result.optString("request");
                // optString returns "" for a missing key, so this catches both a missing and an
                // empty value.
                if (TextUtils.isEmpty(orderInfo)) {
                    Toast.makeText(getActivity(), "获取支付信息失败", Toast.LENGTH_LONG).show();
                } else {
                    pay(orderInfo);
                }
            } catch (JSONException e) {
                Log.e(TAG, "json解析失败.", e);
            }
            // Dismissed on every path, including a JSON failure.
            dismissProgressDialog();
            getPayInfoRequest = null;
        }
    }

    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread, and the result is
     * posted back to payHandler as a message.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                // SDK_PAY_FLAG is left to PayHandler's own handling. This subclass reacts only to 153.
                msg.what = PayHandler.SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * onPaySuccess schedules message 153 after 500 ms. handleMessage then leaves this screen and
     * opens the to-print order list, the same navigation as the already-paid branch.
     */
    private PayHandler payHandler = new PayHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 153) {
                Bundle bundle = new Bundle();
                bundle.putString("TAB", OrderListFragment.TAB_TO_PRINT);
                MainActivity activity = (MainActivity) PayFragment2.this.getActivity();
                activity.onBackPressed(); // switch to previous tab fragment
                activity.openFragment(OrderListFragment.class, bundle);
            }
        }

        @Override
        protected void onPaySuccess() {
            sendEmptyMessageDelayed(153, 500);
        }
    };

    /**
     * Handles any request type: it shows the response message and closes the progress dialog. The
     * request field itself is left as it was.
     */
    @Override
    public void onRequestFailed(ApiRequest req, ApiResponse resp) {
        Toast.makeText(getActivity(), resp.message(), Toast.LENGTH_LONG).show();
        dismissProgressDialog();
    }


    /**
     * One listener serves both the address row and the shop row, which are told apart by view
     * identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addressItem) {
                // The dialog is always prefilled with the profile's default address.
                EditDialog.show(getActivity(), "请输入收货地址", userProfile.dftAddress, new EditDialog.ISetValueCallback() {
                    @Override
                    public void setValue(String value) {
                        tvAddress.setText(value);
                        deliveryAddress = value;
                    }
                });
            } else if (v == printShopItem) {
                // The pending shop request is aborted so that its reply cannot call setPrintShop
                // after the picker opens. The picker fetches its own list when it is given none.
                if (getPrintShopsRequest != null) {
                    FrintApplication.instance().apiService().abort(getPrintShopsRequest, PayFragment2.this, true);
                    getPrintShopsRequest = null;
                }
                // Preselects the current shop, or the profile's default shop when none is set yet.
                PrintShopFragment printShopFragment = new PrintShopFragment(printShops, printShop != null ? printShop.id : userProfile.dftPrintShopId, userProfile.schoolId);
                ((MainActivity) getActivity()).openFragment(printShopFragment);
            }
        }
    };

    /**
     * The check marks follow selectedHongbaoIndex, so notifyDataSetChanged after a tap redraws
     * them.
     */
    private class HongbaoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hongbaoList.size();
        }

        @Override
        public Object getItem(int i) {
            return hongbaoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.hongbao_select_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.checkMask = (ImageView) view.findViewById(R.id.checkMask);
                viewHolder.hongbaoAmount = (TextView) view.findViewById(R.id.hongbaoAmount);
                view.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.checkMask.setImageResource(selectedHongbaoIndex == i ? R.drawable.ic_check : R.drawable.ic_uncheck);
            // Integer division drops the fractional part, so an amount of 250 shows as 2元红包.
            viewHolder.hongbaoAmount.setText(String.format("%d元红包", ((Hongbao) getItem(i)).amount / 100));
            return view;
        }
    }

    private static class ViewHolder {
        public ImageView checkMask;
        public TextView hongbaoAmount;
    }
}

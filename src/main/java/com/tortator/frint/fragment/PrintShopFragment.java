/*
 * List screen for choosing a print shop, which works on its own copy of the shops passed in and
 * fetches the school's shops only when that copy is empty. selectedIndex marks the current shop
 * with a check mark. A tap pops back to the nearest IPrintShopSelect fragment and hands it the
 * shop at the tapped position. Replies are handled in onRequestFinish, which appends the parsed
 * shops before passing the reply to the superclass.
 */
package com.tortator.frint.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.frint.R;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.biz.PrintShop;
import com.tortator.frint.request.GeographyApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintShopFragment extends CommonListFragment {
    public static final String TAG = "frint.PrintShopFragment";
    /**
     * Non-null while its own shop request is pending; it is compared by identity when a reply
     * arrives.
     */
    ApiRequest getPrintShop = null;
    /**
     * This is a separate list, so appending fetched shops never touches the caller's list.
     */
    List<PrintShop> printShops = new ArrayList<PrintShop>();
    int schoolId;

    /**
     * When no shop in the list matches selectedPrintShopId, selectedIndex keeps whatever value it
     * already had.
     */
    public PrintShopFragment(List<PrintShop> printShops, int selectedPrintShopId, int schoolId) {
        if (printShops != null) {
            this.printShops.addAll(printShops);
            for (int i = 0; i < printShops.size(); ++i) {
                if (printShops.get(i).id == selectedPrintShopId) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        this.schoolId = schoolId;
    }

    @Override
    protected String getTitle() {
        return "选择默认打印店";
    }

    @Override
    protected List getItemList() {
        return printShops;
    }

    @Override
    public boolean isShowTab() {
        return false;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                try {
                    IPrintShopSelect printShopFragment =
                            ((MainActivity) getActivity()).popToFragment(IPrintShopSelect.class);
                    // popToFragment can return null, and a negative index means no row is
                    // selected, so nothing is passed back in either case.
                    if (printShopFragment != null && selectedIndex >= 0) {
                        printShopFragment.setPrintShop((PrintShop) getItemList().get(selectedIndex));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "set print shop back failed.", e);
                }
            }
        };
    }

    @Override
    protected void startRequest() {
        // Fetches only when the caller passed no shops; a list that was passed in is used as is.
        if (printShops.isEmpty()) {
            getPrintShop = GeographyApi.getPrintShops(schoolId, this);
        }
    }

    @Override
    public void onRequestFinish(ApiRequest req, ApiResponse resp) {
        if (getPrintShop == req) {
            try {
                JSONObject result = new JSONObject(resp.stringData());
                JSONArray shops = result.getJSONArray("shops");
                int size = shops.length();
                // An empty list returns before super.onRequestFinish is reached.
                if (size == 0) {
                    return;
                }

                for (int i = 0; i < size; ++i) {
                    PrintShop printShop = new PrintShop(shops.optJSONObject(i));
                    printShops.add(printShop);
                }
                getPrintShop = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for replies of every type, after any fetched shops have been appended.
        super.onRequestFinish(req, resp);
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        // Created once and reused on later calls.
        if (baseAdapter == null) {
            baseAdapter = new PrintShopListAdapter();
        }
        return baseAdapter;
    }

    class PrintShopListAdapter extends CommonBaseAdapter {
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.print_shop_list_item, null);
                PrintShopItemHolder holder = new PrintShopItemHolder();
                holder.printShopName = (TextView) view.findViewById(R.id.printShopName);
                holder.printShopAddress = (TextView) view.findViewById(R.id.printShopAddress);
                holder.priceDesc = (TextView) view.findViewById(R.id.priceDesc);
                holder.check = (ImageView) view.findViewById(R.id.checkMask);
                view.setTag(holder);
            }

            PrintShop printShop = printShops.get(position);
            PrintShopItemHolder holder = (PrintShopItemHolder) view.getTag();
            holder.printShopName.setText(printShop.name);
            holder.printShopAddress.setText(printShop.address);
            holder.priceDesc.setText(printShop.getPriceDesc());
            // Only the row at selectedIndex shows the check mark.
            holder.check.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    public interface IPrintShopSelect {
        void setPrintShop(PrintShop printShop);
    }

    static class PrintShopItemHolder {
        public TextView printShopName;
        public TextView printShopAddress;
        public TextView priceDesc;
        public ImageView check;
    }
}

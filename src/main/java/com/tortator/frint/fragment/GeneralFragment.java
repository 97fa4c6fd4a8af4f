package com.tortator.frint.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.FrintApplication;
import com.tortator.frint.R;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.biz.PrintShop;
import com.tortator.frint.biz.UserProfile;
import com.tortator.frint.request.GeographyApi;
import com.tortator.frint.request.StudentApi;
import com.tortator.frint.util.FileUtil;
import com.tortator.frint.widget.EditDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用设置
 */
public class GeneralFragment extends BaseFragment implements IRequestHandler, PrintShopFragment.IPrintShopSelect {
    private static final String TAG = "frint.GeneralFragment";

    private TextView tvPrintShopName;
    private TextView tvPrintShopAddress;
    private TextView tvAddress;
    private TextView tvPriceDesc;
    private View dftPrintShopItem;
    private View dftAddrItem;
    private ApiRequest getPrintShopsRequest;
    /**
     * Stays null until the shop list arrives. It is passed to PrintShopFragment as it is, so that
     * fragment may receive null.
     */
    private List<PrintShop> printShops = null;
    private UserProfile userProfile;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("通用");

        Bundle bundle = getArguments();
        if(bundle != null)
        {
            userProfile = (UserProfile)bundle.getSerializable("UserProfile");
            // The shop request starts in onCreate, before the views of onCreateView exist.
            getPrintShops(userProfile.schoolId);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTitle("通用");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.general_fragment, null);

        View callView =  contentView.findViewById(R.id.call);
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call("4000-000000");
            }
        });

        View clearCacheView = contentView.findViewById(R.id.clearCache);
        clearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache();
            }
        });

        dftPrintShopItem = contentView.findViewById(R.id.dft_print_shop);
        tvPrintShopName = (TextView)dftPrintShopItem.findViewById(R.id.printShopName);
        tvPrintShopAddress = (TextView)dftPrintShopItem.findViewById(R.id.printShopAddress);
        tvPriceDesc = (TextView) dftPrintShopItem.findViewById(R.id.priceDesc);

        dftAddrItem =  contentView.findViewById(R.id.dft_delivery_address);
        tvAddress = (TextView)dftAddrItem.findViewById(R.id.address);
        // Depends on userProfile having been read from the arguments in onCreate.
        tvAddress.setText(userProfile.dftAddress);

        dftPrintShopItem.setOnClickListener(onClickListener);
        dftAddrItem.setOnClickListener(onClickListener);

        return contentView;
    }

    public void setDftPrintShopItem(PrintShop printShop)
    {
        tvPrintShopName.setText(printShop.name);
        tvPrintShopAddress.setText(printShop.address);
        tvPriceDesc.setText(printShop.getPriceDesc());
    }

    @Override
    public void setPrintShop(PrintShop printShop) {
        // A request is sent only when the selection changes. Picking the current shop again does
        // nothing.
        if(userProfile.dftPrintShopId != printShop.id)
        {
            userProfile.dftPrintShopId = printShop.id;
            setDftPrintShopItem(printShop);

            // The id is written as a JSON string: id 12 gives {"default_printshop_id" : "12"}.
            StudentApi.updateInfo(String.format("{\"default_printshop_id\" : \"%s\"}", printShop.id), this);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == dftAddrItem)
            {
                // Prefills the current address, or a placeholder when none is set.
                EditDialog.show(getActivity(), "请输入默认地址", userProfile.dftAddress != null ? userProfile.dftAddress : "xx楼xx室", new EditDialog.ISetValueCallback() {
                    @Override
                    public void setValue(String value) {
                        // The comparison ignores case, so an edit that only changes letter case is
                        // neither stored nor sent.
                        if(userProfile.dftAddress == null || !userProfile.dftAddress.equalsIgnoreCase(value)) {
                            userProfile.dftAddress = value;
                            tvAddress.setText(value);

                            // JSONObject.quote adds the surrounding quotes and escapes the input:
                            // a"b becomes "a\"b", which keeps the body valid JSON.
                            StudentApi.updateInfo(String.format("{\"default_delivery_address\" : %s}", JSONObject.quote(value)), GeneralFragment.this);
                        }
                    }
                });
            }else if(view == dftPrintShopItem)
            {
                // A pending shop request is aborted before the picker opens. The picker then gets
                // whatever printShops holds at that moment.
                if(getPrintShopsRequest != null)
                {
                    FrintApplication.instance().apiService().abort(getPrintShopsRequest, GeneralFragment.this, true);
                    getPrintShopsRequest = null;
                }

                PrintShopFragment printShopFragment = new PrintShopFragment(printShops, userProfile.dftPrintShopId, userProfile.schoolId);
                ((MainActivity)getActivity()).openFragment(printShopFragment);
            }
        }
    };

    @Override
    public void onRequestStart(ApiRequest req) {

    }

    @Override
    public void onRequestProgress(ApiRequest req, int pos, int totalSize) {

    }

    private void getPrintShops(int schoolId)
    {
        getPrintShopsRequest = GeographyApi.getPrintShops(schoolId, this);
    }

    @Override
    public void onRequestFinish(ApiRequest req, ApiResponse resp) {
        try {
            // updateInfo responses also arrive here. Only the stored shop request is handled, and
            // the field is cleared once it has been processed.
            if (getPrintShopsRequest == req) {
                JSONObject obj = new JSONObject(resp.stringData());
                JSONArray shopsArray = obj.getJSONArray("shops");
                // An empty list returns before getPrintShopsRequest is cleared, so it stays set
                // and printShops keeps its previous value.
                if (shopsArray.length() == 0) {
                    return;
                }

                printShops = new ArrayList<>(shopsArray.length());
                for (int i = 0; i < shopsArray.length(); i++) {
                    PrintShop printshop = new PrintShop(shopsArray.optJSONObject(i));
                    printShops.add(printshop);
                    //如果是用户设置的默认打印店，则显示该店信息
                    if(printshop.id == userProfile.dftPrintShopId)
                    {
                        setDftPrintShopItem(printshop);
                    }
                }

                this.getPrintShopsRequest = null;
            }
        } catch (Exception e) {
            // printShops is assigned before the loop, so a failure partway leaves a partly filled
            // list.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(ApiRequest req, ApiResponse resp) {

    }

    public void call(String phoneNumber)
    {
        try{
            // ACTION_CALL places the call directly instead of opening the dialer. Only a missing
            // activity is caught.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }catch (ActivityNotFoundException e)
        {
            Log.e(TAG, "Call failed", e);
        }
    }

    public void clearCache()
    {
        // Queued on the handler's looper, so the clearing runs after the click callback has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileUtil.clearDirectory(getActivity().getExternalFilesDir(null));
                Toast.makeText(getActivity(), "缓存已被清除", Toast.LENGTH_LONG).show();
            }
        });
    }
}

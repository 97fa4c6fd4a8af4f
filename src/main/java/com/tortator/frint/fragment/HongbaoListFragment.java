/*
 * Lists the user's red packets (hongbao) on top of CommonListFragment's list behaviour.
 * startRequest issues the list call, onRequestFinish parses the reply into hongbaoList, and the
 * adapter draws each entry. Entries with a deletion date are left out, and each row is styled as
 * active or expired from its isExpired flag. After parsing, the progress dialog is dismissed and
 * the base class handler runs.
 */
package com.tortator.frint.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortator.frint.R;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.biz.Hongbao;
import com.tortator.frint.request.HongbaoApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoListFragment extends CommonListFragment{
    private static final String TAG = "frint.HongbaoListFragment";

    /**
     * Kept so onRequestFinish can tell this request's reply apart from others sent to the same
     * handler.
     */
    ApiRequest getHongbaoRequest;
    List<Hongbao> hongbaoList = new ArrayList<Hongbao>();

    @Override
    protected String getTitle() {
        return "我的红包";
    }

    @Override
    protected List getItemList() {
        return hongbaoList;
    }

    @Override
    protected void startRequest() {
        getHongbaoRequest = HongbaoApi.listHongbao(this);
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        if(baseAdapter == null)
        {
            // Created on first use and then reused for every later call.
            baseAdapter = new HongbaoAdapter();
        }

        return  baseAdapter;
    }

    @Override
    public void onRequestFinish(ApiRequest req, ApiResponse resp) {
        if(req == getHongbaoRequest)
        {
            try{
                JSONObject obj = new JSONObject(resp.stringData());
                JSONArray hongbaos = obj.optJSONArray("hongbao_list");
                if(hongbaos == null)
                {
                    // With no hongbao_list key the method returns here, so neither the dialog
                    // dismissal nor the base class handling below runs.
                    return ;
                }

                int size = hongbaos.length();
                for(int i = 0; i < size; ++i)
                {
                    Hongbao hongbao = new Hongbao(hongbaos.getJSONObject(i));
                    // Only entries without a deletion date are listed.
                    if(hongbao.deletedDate == null) {
                        hongbaoList.add(hongbao);
                    }
                }
            }catch (JSONException e)
            {
                Log.e(TAG, "json解析失败.", e);
                // On a parse error the list is emptied so no partial result shows; the dialog
                // dismissal and base handling still run.
                hongbaoList.clear();
            }

            dismissProgressDialog();
            super.onRequestFinish(req, resp);
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder
    {
        View container;
        ImageView img;
        TextView money;
        TextView usePeriod;
    }

    private class HongbaoAdapter extends CommonBaseAdapter
    {
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if(view == null)
            {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.hongbao_list_item, null);
                holder = new ViewHolder();
                holder.container = view.findViewById(R.id.container);
                holder.img = (ImageView)view.findViewById(R.id.img);
                holder.money = (TextView)view.findViewById(R.id.money);
                holder.usePeriod = (TextView)view.findViewById(R.id.use_period);

                view.setTag(holder);
            } else
            {
                holder = (ViewHolder) view.getTag();
            }

            Hongbao hongbao = (Hongbao)getItem(i);
            // The amount is divided by 100 and shown with two decimals, so 1250 becomes ￥12.50.
            holder.money.setText(String.format("￥%.2f", hongbao.amount / 100.0f));

            // Both branches set the background, image, colours and text, so a recycled row never
            // keeps the look of an entry in the other state.
            if(!hongbao.isExpired)
            {
                holder.container.setBackground(getResources().getDrawable(R.drawable.hongbao_item_bg));
                holder.img.setImageResource(R.drawable.hongbao);

                int primaryColor = getResources().getColor(R.color.hongbao_red);
                holder.money.setTextColor(primaryColor);
                holder.usePeriod.setText(String.format("有效期至: %s", hongbao.expiresDate));
                holder.usePeriod.setTextColor(primaryColor);

            }else
            {
                holder.container.setBackground(getResources().getDrawable(R.drawable.hongbao_item_bg2));
                holder.img.setImageResource(R.drawable.hongbao_out_of_data);
                int primaryColor = getResources().getColor(R.color.hongbao_gray);
                holder.money.setTextColor(primaryColor);
                holder.usePeriod.setText(String.format("过期啦! 有效期至: %s", hongbao.expiresDate));
                holder.usePeriod.setTextColor(primaryColor);
            }

            return view;
        }
    }
}

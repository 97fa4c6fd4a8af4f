/*
 * Shows a free-printing promotion screen with a text line and a grid of six share targets; the
 * last two characters of the text act as a link that opens a details dialog. The static gridItems
 * table feeds both the adapter and the item click listener. The adapter draws an icon and label
 * for each entry, and the listener uses the same index to pick the share platform. The promo code
 * read in onCreate goes into the registration link shared on a tap, and the share library is
 * initialised in onCreate, before any tap can occur.
 */
package com.tortator.frint.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.R;
import com.tortator.frint.util.ShareUtil;
import com.tortator.frint.widget.CustomizeAlertDialog;

/**
 * 免费打印机会
 */
public class FreePrintChanceFragment extends BaseFragment {
    /**
     * Read from the PromoCode argument and stays null when there are no arguments; String.format
     * then writes the text null into the share link.
     */
    private String promoCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("免费打印机会");

        Bundle args = getArguments();
        if (args != null) {
            promoCode = args.getString("PromoCode");
        }

        ShareSDK.initSDK(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.free_print_fragment, null);

        TextView tv = (TextView)contentView.findViewById(R.id.text2);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.free_print_link));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, and the variable is final so the button
                // listener can dismiss that same instance.
                final CustomizeAlertDialog dialog = new CustomizeAlertDialog(getActivity(), R.layout.free_print_detail_dialog);
                dialog.setCustomizeViewCallBack(new CustomizeAlertDialog.ICustomizeViewCallBack() {
                    @Override
                    public void customizeView(Window window) {
                        TextView textView = (TextView) window.findViewById(R.id.content);
                        textView.setText(getResources().getString(R.string.free_print_detail));
                    }
                }).setLeftButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super skips ClickableSpan's default link colour and
                // underline, so the link's look comes only from the colour spans set below.
                ds.setUnderlineText(false);
            }
        };

        //设置部分文字点击事件
        ssb.setSpan(clickableSpan, ssb.length()-2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // These spans and the clickable one cover the last two characters, so a 20-character
        // string gets offsets 18 to 20. The string needs at least two characters, otherwise the
        // start offset is negative and setSpan throws.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), ssb.length()-2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.background_color)), ssb.length()-2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
        // the link would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ssb);

        final GridView gridView = (GridView)contentView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes gridItems directly, in the same order the adapter draws, so
                // tapping cell 2 shares to SinaWeibo.NAME.
                ShareUtil.share(gridItems[i].platformName, String.format("http://promo-share.example/register?promo=%s", promoCode), null);
            }
        });


        return contentView;
    }

    @Override
    public boolean isShowTab() {
        return false;
    }

    /**
     * Static and filled once by the initializer below, so every instance shares the same six
     * entries; the array order is the on-screen order.
     */
    static GridItem[] gridItems = new GridItem[6];

    static {
        gridItems[0] = new GridItem(R.drawable.ic_wechat, "微信", Wechat.NAME);
        gridItems[1] = new GridItem(R.drawable.ic_wechar_moment, "朋友圈", WechatMoments.NAME);
        gridItems[2] = new GridItem(R.drawable.ic_sina_weibo, "微博", SinaWeibo.NAME);
        gridItems[3] = new GridItem(R.drawable.ic_qq2, "QQ", QQ.NAME);
        gridItems[4] = new GridItem(R.drawable.ic_renren, "人人", Renren.NAME);
        gridItems[5] = new GridItem(R.drawable.ic_qzone, "空间", QZone.NAME);
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return gridItems.length;
        }

        @Override
        public Object getItem(int i) {
            return gridItems[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A recycled cell keeps its layout, but its icon and label are always overwritten
                // below, so it never shows its previous entry.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.share_grid_item, null);
            }
            ImageView img = (ImageView) view.findViewById(R.id.img_share);
            img.setImageResource(gridItems[i].resId);
            TextView tvPlatformName = (TextView)view.findViewById(R.id.tv_share_name);
            tvPlatformName.setText(gridItems[i].desc);

            return view;
        }
    };

    /**
     * One share target: the icon drawable, the label under it, and the platform name handed to
     * ShareUtil.share.
     */
    static class GridItem
    {
        public int resId;
        public String desc;
        public String platformName;

        public GridItem(int resId, String desc, String platformName) {
            this.resId = resId;
            this.desc = desc;
            this.platformName = platformName;
        }
    }
}

/*
 * Binds a list of Document objects to list rows, reusing row views through an ItemHolder kept in
 * each view's tag. Each row has a left part that fills the row, showing icon, title, a size and
 * time line and a source marker, and a right part of fixed width mRightWidth. Taps on the right
 * part go, with the row position, to the listener given to setOnRightItemClickListener. The list
 * passed to the constructor is kept by reference, so later changes to it show after
 * notifyDataSetChanged.
 */
package com.tortator.frint.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortator.frint.R;
import com.tortator.frint.biz.Document;
import com.tortator.frint.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDocAdapter extends BaseAdapter {
	private Context context;

	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	private List<Document> docList = new ArrayList<Document>();
	/**
	 * Width in pixels, since LayoutParams takes pixel sizes.
	 */
	private int mRightWidth;

	/**
	 * While this is null, taps on the right part do nothing.
	 */
	private onRightItemClickListener mListener = null;

	public UserDocAdapter(Context context, List<Document> doclist, int rightWidth) {
		super();
		this.context = context;
		this.docList = doclist;
		this.mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		return this.docList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.docList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// 重用convertView
		ItemHolder tag = null;
		if (convertView == null) {
			// Inflated with no parent, so the root's XML layout params are not applied; the two
			// parts get their sizes in code further down.
			convertView = LayoutInflater.from(context).inflate(R.layout.doc_item_view,
					null);

			tag = new ItemHolder();
			// 获取控件对象
			tag.icon = (ImageView)convertView.findViewById(R.id.image);
			tag.source = (ImageView)convertView.findViewById(R.id.source);
			tag.title = (TextView)convertView.findViewById(R.id.title);
			tag.subTitle = (TextView)convertView.findViewById(R.id.subtitle);
			tag.imgBtn = (ImageButton) convertView
					.findViewById(R.id.action_btn);
			tag.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			tag.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			tag.item_right_txt = (TextView) convertView
					.findViewById(R.id.item_right_txt);
			convertView.setTag(tag);
		} else {
			tag = (ItemHolder) convertView.getTag();
		}
		// 设置内容
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Sizes are set on every bind, so recycled views get them too; with rightWidth 200 the
		// right part is 200 px wide.
		tag.item_left.setLayoutParams(p);
		p = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tag.item_right.setLayoutParams(p);

		Document doc = (Document) this.getItem(position);
		tag.icon.setImageResource(FileUtil.getFileResIdByType(doc.type));
		tag.title.setText(doc.title);
		// Gives text such as "size, time" from the Document's own formatters.
		tag.subTitle.setText(String.format("%s, %s", doc.getSize(), doc.getStdTime()));
		// The marker shows only when source equals "collect" in any case, for example "COLLECT";
		// INVISIBLE keeps its space so the text does not shift, and a null source would throw
		// here.
		tag.source.setVisibility(doc.source.equalsIgnoreCase("collect")?View.VISIBLE:View.INVISIBLE);
		tag.imgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// A new listener is set on each bind so that it holds this call's position, and a recycled
		// view reports the row it now shows.
		tag.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

	return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a view is first inflated.
	 */
	private static class ItemHolder {
		public ImageView icon;
		public TextView title;
		public TextView subTitle;
		public ImageView source;
		public ImageButton imgBtn;
		RelativeLayout item_left;
		RelativeLayout item_right;
		protected TextView item_right_txt;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}


}

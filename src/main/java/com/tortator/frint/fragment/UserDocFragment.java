/*
 * Lists, uploads, deletes and carts documents through DocumentApi with this fragment as the
 * handler. Replies are matched by identity against the stored request fields and routed to one
 * branch each. A delete or a finished upload asks for the whole list again instead of editing it
 * locally. The docs list is shared with the adapter and refilled in place.
 */
package com.tortator.frint.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.R;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.biz.Document;
import com.tortator.frint.dao.UserDocAdapter;
import com.tortator.frint.request.DocumentApi;
import com.tortator.frint.widget.SwipeListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's documents. A tap puts a document in the print cart, the row's right part deletes it.
 * A file path handed in (argument "Path" or setPath) is uploaded: an upload slot is asked for, the
 * file is PUT to the storage URL it gives, then the list is loaded again.
 */
public class UserDocFragment extends BaseFragment implements IRequestHandler {
	private SwipeListView listView;
	private UserDocAdapter adapter;
	/**
	 * The adapter reads this same list, so a reload clears and refills it rather than replacing
	 * it.
	 */
	private ArrayList<Document> docs = new ArrayList<Document>();

	/**
	 * Each field holds only the latest request of its kind. A reply to a replaced request matches
	 * no branch and is ignored.
	 */
	private ApiRequest loadRequest;
	private ApiRequest slotRequest;
	private ApiRequest uploadRequest;
	private ApiRequest cartRequest;
	private ApiRequest deleteRequest;

	private File uploadFile;
	private Dialog uploadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDocuments();
		// The upload starts in onCreate, after the list load has been requested.
		if (getArguments() != null && getArguments().getString("Path") != null) {
			setPath(getArguments().getString("Path"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.doc_list_layout, container, false);
		listView = (SwipeListView) rootView.findViewById(R.id.slw_userdoc);
		listView.setEmptyView(rootView.findViewById(android.R.id.empty));
		adapter = new UserDocAdapter(getActivity(), docs, listView.getRightViewWidth());
		adapter.setOnRightItemClickListener(new UserDocAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// Deletes by document id. The reply reloads the list instead of removing the row
				// here.
				deleteRequest = DocumentApi.deleteDocument(docs.get(position).id, UserDocFragment.this);
				showProgressDialog("正在删除...");
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Carts by document id. Only a toast follows, and the list is left as it is.
				cartRequest = DocumentApi.addToCart(docs.get(position).id, UserDocFragment.this);
				showProgressDialog("正在加入打印云车...");
			}
		});
		return rootView;
	}

	/**
	 * Uploads the file at path (a document opened with the app).
	 */
	public void setPath(String path) {
		uploadFile = new File(path);
		// An unreadable file gets only a toast: no dialog is shown and no request is sent.
		if (!uploadFile.canRead()) {
			Toast.makeText(getActivity(), "无法读取文件 " + uploadFile.getName(), Toast.LENGTH_SHORT).show();
			return;
		}
		uploadDialog = new Dialog(getActivity());
		uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		uploadDialog.setContentView(R.layout.upload_doc_dialog);
		// The dialog cannot be cancelled, so only endUpload closes it, after a slot or upload
		// reply.
		uploadDialog.setCancelable(false);
		((TextView) uploadDialog.findViewById(R.id.title)).setText(uploadFile.getName());
		uploadDialog.show();
		// First upload step. The url in its reply leads to the PUT in onRequestFinish.
		slotRequest = DocumentApi.getUploadSlot(uploadFile.getName(), this);
	}

	private void loadDocuments() {
		loadRequest = DocumentApi.getDocuments(this);
	}

	private void endUpload(String message) {
		uploadDialog.dismiss();
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestStart(ApiRequest req) {

	}

	@Override
	public void onRequestProgress(ApiRequest req, int pos, int size) {

	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {
		// A reply after the fragment has left its activity is dropped, because toasts and dialogs
		// need that activity.
		if (getActivity() == null) {
			return;
		}
		try {
			if (req == loadRequest) {
				// Expects {"documents":[...]}; each element becomes a Document.
				JSONArray array = new JSONObject(resp.stringData()).getJSONArray("documents");
				docs.clear();
				for (int i = 0; i < array.length(); i++) {
					docs.add(new Document(array.getJSONObject(i)));
				}
				adapter.notifyDataSetChanged();
			} else if (req == slotRequest) {
				String url = new JSONObject(resp.stringData()).getString("url");
				// Second step: the file from setPath goes to the URL from the slot reply.
				uploadRequest = DocumentApi.upload(url, uploadFile, this);
			} else if (req == uploadRequest) {
				// storage replies are not parsed: only the status tells a failed upload
				endUpload(resp.statusCode() == 200 ? "上传成功" : "上传失败");
				// Reloads after any status, so the list shows what the server has.
				loadDocuments();
			} else if (req == cartRequest) {
				// The cart and delete branches close the progress dialog their click handlers
				// opened.
				dismissProgressDialog();
				Toast.makeText(getActivity(), "已加入打印云车", Toast.LENGTH_SHORT).show();
			} else if (req == deleteRequest) {
				dismissProgressDialog();
				loadDocuments();
			}
		} catch (Exception e) {
			// An exception in any branch, such as a JSONException from an unexpected reply, is
			// printed, and the rest of that branch is skipped.
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest req, ApiResponse resp) {
		if (getActivity() == null) {
			return;
		}
		// Upload-step failures close the upload dialog with the error. Any other failure closes
		// the progress dialog, which does nothing if none is showing.
		if (req == slotRequest || req == uploadRequest) {
			endUpload(resp.errorMsg());
		} else {
			dismissProgressDialog();
			Toast.makeText(getActivity(), resp.errorMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}

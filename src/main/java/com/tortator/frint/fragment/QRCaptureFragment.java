package com.tortator.frint.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.util.Util;
import com.google.zxing.Result;

import org.json.JSONObject;

public class QRCaptureFragment extends AbsQRCaptureFragment implements
		IRequestHandler {
	private static final String TAG = QRCaptureFragment.class.getSimpleName();
	private static final int RESTART_DECODE_DELAY = 500;
	private ApiRequest preparePrintRequest;
	private ApiRequest confirmPrintRequest;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent i = activity.getIntent();
		// The scan window size travels through the activity's intent extras, as 260 dp converted
		// to pixels.
		i.putExtra("SCAN_WIDTH", Util.dp2px(260));
		i.putExtra("SCAN_HEIGHT", Util.dp2px(260));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			this.getTitleBar().show();
			this.setTitle("扫一扫");
		}
	}

	/**
	 * A barcode has been decoded; printer codes start print preparation,
	 * anything else shows an error dialog.
	 */
	@Override
	protected void handleDecode(Result rawResult, Bitmap barcode,
			float scaleFactor) {
		String result = rawResult.toString();
		Log.w(TAG, "QRCODE>>>" + result);
		if (result != null) {
			if (result.startsWith("tortator://printer/")) {
				String printer_id = result.substring("tortator://printer/"
						.length(), result.length());
				preparePrint(printer_id);
			} else {
				new AlertDialog.Builder(activity)
						.setTitle("打印机错误")
						.setMessage("打印机错误，请使用示例打印机")
						.setPositiveButton(android.R.string.ok, cancelListener)
						.create().show();
			}
		}
	}

	private void preparePrint(String printerId) {
		// Scans that arrive while a prepare request is pending are ignored; both the finish and
		// failure callbacks clear the field.
		if (preparePrintRequest == null) {
			preparePrintRequest = ApiRequest.apiGet(Environment.getDominV1()
					+ "print/prepare?" + "token=" + this.token()
					+ "&printer_id=" + printerId);
			apiService().exec(preparePrintRequest, this);
			showProgressDialog("请稍等...");
		}
	}

	private void confirmPrint(boolean isPrintAll) {
		if (confirmPrintRequest == null) {
			confirmPrintRequest = ApiRequest.apiGet(Environment.getDominV1()
					+ "print/start?" + "token=" + this.token() + "&force="
					+ (isPrintAll ? 1 : 0));
			apiService().exec(confirmPrintRequest, this);
			showProgressDialog("请稍等...");
		}
	}

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Every cancel or plain OK dismissal goes back to scanning.
			restartPreviewAfterDelay(RESTART_DECODE_DELAY);
		}
	};

	@Override
	public void onRequestStart(ApiRequest req) {

	}

	@Override
	public void onRequestProgress(ApiRequest req, int current, int total) {

	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {
		// The progress dialog is dismissed for any reply, matched or not.
		this.dismissProgressDialog();

		if (req == preparePrintRequest) {
			try {
				JSONObject jsonResult = new JSONObject(resp.stringData());
				JSONObject order = jsonResult.getJSONObject("order");

				int count = order.getInt("count");
				int pos_right = order.getInt("pos_right");

				// Rejects a reply where either number is negative or pos_right exceeds count; the
				// later branches cover every remaining pair with 0 <= pos_right <= count.
				if (count < 0 || pos_right < 0 || count < pos_right) {
					Toast.makeText(activity, "服务器错误，请重试", Toast.LENGTH_SHORT)
							.show();
					restartPreviewAfterDelay(RESTART_DECODE_DELAY);
				} else if (count == 0) {
					new AlertDialog.Builder(activity).setTitle("队列不含文件")
							.setMessage("没有待打印的订单")
							.setPositiveButton(android.R.string.ok, cancelListener)
							.create().show();
				} else if (pos_right == 0) {
					// With count 3 and pos_right 0, the only choices are printing all three
					// (force=1) or cancelling.
					new AlertDialog.Builder(activity)
							.setTitle("已确认打印机")
							.setMessage(
									String.format(
											"您有%d份订单待打印，其中没有本店订单，是否要在本店打印全部订单？",
											count))
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											confirmPrint(true);
										}
									})
							.setNegativeButton(android.R.string.cancel,
									cancelListener).create().show();
				} else if (count > pos_right) {
					// Reached with 0 < pos_right < count; for example, count 5 and pos_right 2
					// offers printing all (force=1) or part (force=0).
					new AlertDialog.Builder(activity)
							.setTitle("已确认打印机")
							.setMessage(
									String.format(
											"您有%d份待打印订单，其中%d份为本店订单，您想在本店打印全部订单么？",
											count, pos_right))
							.setPositiveButton(
									"打印全部",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											confirmPrint(true);
										}
									})
							.setNeutralButton("打印部分",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											confirmPrint(false);
										}
									})
							.setNegativeButton(android.R.string.cancel,
									cancelListener).create().show();
				} else if (count == pos_right) {
					// Here count equals pos_right and is positive; the reply must also carry
					// printer_status, whose tasks_count and pages are shown before confirming.
					JSONObject printer_status = jsonResult
							.getJSONObject("printer_status");
					int task_count = printer_status.getInt("tasks_count");
					int pages = printer_status.getInt("pages");
					new AlertDialog.Builder(activity)
							.setTitle("已确认打印机")
							.setMessage(
									String.format(
											"该打印机目前有%d份任务待打印，共有%d页，是否在该打印机继续打印？",
											task_count, pages))
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											confirmPrint(true);
										}
									})
							.setNegativeButton(android.R.string.cancel,
									cancelListener).create().show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(activity, "服务器错误，请重试", Toast.LENGTH_SHORT)
						.show();
				restartPreviewAfterDelay(RESTART_DECODE_DELAY);
			}
			// Cleared after handling, errors included, so a later scan can start a new prepare
			// request.
			preparePrintRequest = null;
		} else if (req == confirmPrintRequest) {
			// The preview restarts before the screen switch, so it is running again when
			// PrintingFragment's Close pops back here.
			restartPreviewAfterDelay(RESTART_DECODE_DELAY);
			Bundle args = new Bundle();
			// The body is passed unparsed; PrintingFragment parses it and backs out if it is empty
			// or malformed.
			args.putString("result", resp.stringData());
			((MainActivity) getActivity()).openFragment(
					PrintingFragment.class, args);
			confirmPrintRequest = null;
		}
	}

	@Override
	public void onRequestFailed(ApiRequest req, ApiResponse resp) {
		this.dismissProgressDialog();
		if (req == preparePrintRequest || req == confirmPrintRequest) {
			preparePrintRequest = null;
			// Both fields are cleared, whichever of the two requests failed.
			confirmPrintRequest = null;
			Toast.makeText(activity, resp.message(), Toast.LENGTH_SHORT).show();
			restartPreviewAfterDelay(RESTART_DECODE_DELAY);
		}
	}

}

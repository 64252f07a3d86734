/*
 * Shows the details of one rental order and lets the user cancel it, rate it, pick a return time
 * or extend it. onCreate calls initView, which reads the launch extras: "which" sets which buttons
 * and rows show, and "cartypes" sets which detail endpoint is called and how the order id is sent.
 * Every network call goes through getStr. It captures the shared type field when the request is
 * sent, so the response is handled by the matching branch. Cancelling takes two requests in a
 * fixed order: the cancel-info query (type 4) first, then the actual cancel (type 2), which runs
 * only after the user confirms the dialog.
 */
package com.torvolia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolia.ui.constant.LocationMannager;
import com.torvolia.ui.view.ChangeBirthDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cylenex.torvolia.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds several panels. The main details view is inflated from a ViewStub. The
 * rating, return-time and extension panels are inflated from their own stubs the first time they
 * are opened. After that, only their visibility is toggled, so one panel is shown at a time.
 */
public class ReseveDetailsActivity extends Activity implements OnClickListener {

	private TextView tv_returntime;
	private TextView tv_relet;
	private ViewStub vs_reservedetails;
	private ViewStub vs_returntime;
	private ViewStub vs_relet;
	private TextView tv_relet_time;
	private TextView tv_time;
	private TextView tv_returncar;
	private LinearLayout linear_returntime;
	private View view_relet;
	private View view_returntime;
	private TextView tv_hangban;
	private EditText et_feeling;
	private TextView tv_canceldetails;
	private View view_reservedetails;
	private TextView tv_pinglun;
	private LinearLayout linear_attitude;
	private LinearLayout linear_description;
	private View view_pingjia;
	private ViewStub vs_pingjia;
	private LinearLayout linear_return_money;
	private LinearLayout linear_weizhang;
	private LinearLayout linear_zhuche;
	private LinearLayout linear_baoxian;
	private LinearLayout linear_diyongjin;
	/**
	 * The launch intent, cached by initView before initYuDingView runs. The response callbacks
	 * read it too, so the "which", "cartypes" and "orderType" extras steer both layout and
	 * parsing.
	 */
	private Intent intent;
	// 1.按订单id获取订单详情接口 2.取消订单接口 4.获取取消订单信息接口
	private int type = 0;

	private TextView tv_carName;
	private TextView tv_totalFee;
	private TextView tv_quche;
	private TextView tv_songche;
	private TextView tv_yajin;
	private TextView tv_zuchefei;
	private TextView tv_baoxianfei;
	private TextView tv_startTime;
	private TextView tv_lastTime;
	/**
	 * Order id read from the launch extras (0 when absent). It is forwarded to PayActivity when
	 * the extension is confirmed.
	 */
	private Long orderIds;
	private TextView tv_address1;
	private TextView tv_address2;
	private TextView tv_times;
	private LinearLayout ll_endTime;
	private RelativeLayout linear_hanban;

	private TextView tv_shangmen;
	private LinearLayout linear_yajins;

	private TextView tv_hourPrice;
	private TextView tv_milePrice;
	private LinearLayout linear_stopTime;
	private LinearLayout linear_songche;
	private LinearLayout linear_quche;

	/**
	 * Sends a POST through xUtils and handles the answer on the callback. How the answer is
	 * handled depends on the value of type at send time: 1 fills the detail views, 2 completes a
	 * cancel, 3 only logs, 4 shows the cancel-confirmation dialog.
	 */
	public void getStr(String url, RequestParams params) {
		// The value is copied into a final local because type is a field that later clicks
		// overwrite. Without the copy, a response could be parsed by the branch of a newer
		// request.
		final int requestType = type;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures show only the library's message. No view is reset and
						// no retry is made.
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						switch (requestType) {
						case 1:
							System.out.println("result:" + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// Only a "success" code fills the views. Any other code leaves the
								// layout's default content, with no message to the user.
								if ("success".equals(jsonObject.optString("code"))) {
									JSONObject json_data = jsonObject
											.getJSONObject("data");

									tv_startTime.setText(json_data
											.optString("startDate"));
									// The end date is written only for cartypes 1. This matches
									// initYuDingView, which shows the end-time row only for that
									// type.
									if (intent.getIntExtra("cartypes", 0) == 1) {
										tv_lastTime.setText(json_data
												.optString("endDate"));
									}
									// For the two airport order types, both labels read the same
									// "destination" key; only the text prefix differs. Any other
									// order type shows a duration instead.
									if ("接机".equals(intent
											.getStringExtra("orderType"))) {
										tv_times.setText("目的地："
												+ json_data
														.optString("destination"));
									} else {
										if ("送机"
												.equals(intent
														.getStringExtra("orderType"))) {
											tv_times.setText("起始地："
													+ json_data
															.optString("destination"));
										} else {
											// Key presence is tested by a substring search of the
											// whole serialized object. Any occurrence of the text
											// counts, whether it is a key name or a value. dayNum
											// is preferred over carDay.
											if (json_data.toString().indexOf(
													"dayNum") != -1) {
												tv_times.setText("时长："
														+ json_data
																.optString("dayNum"));
											} else {
												tv_times.setText("时长："
														+ json_data
																.optString("carDay"));
											}
										}

									}

									if (json_data.toString().indexOf("flightNo") != -1) {
										tv_hangban.setText("航班："
												+ json_data
														.getString("flightNo"));
									}
									// The deposit goes into child 1 of linear_yajins, so that
									// child must be a TextView. getString keeps the server's own
									// text, so no ".0" is added here.
									if (json_data.toString().indexOf(
											"carDeposit") != -1) {
										linear_yajins.setVisibility(View.VISIBLE);
										((TextView) linear_yajins.getChildAt(1))
												.setText("+"
														+ json_data
																.getString("carDeposit")
														+ "元");

									} else {
										linear_yajins.setVisibility(View.GONE);
									}
									// rentFee takes priority over carRentPrice. getDouble formats
									// the number the Java way, so a rent of 300 appears as
									// "+300.0元".
									if (json_data.toString().indexOf("rentFee") != -1) {
										linear_zhuche
												.setVisibility(View.VISIBLE);
										tv_zuchefei.setText("+"
												+ json_data
														.getDouble("rentFee")
												+ "元");
									} else {
										if (json_data
												.toString()
												.indexOf("carRentPrice") != -1) {
											linear_zhuche
													.setVisibility(View.VISIBLE);
											tv_zuchefei.setText("+"
													+ json_data
															.getDouble("carRentPrice")
													+ "元");

										} else {
											linear_zhuche
													.setVisibility(View.GONE);
										}
									}
									// The insurance row is hidden both when the key is absent and
									// when its value is exactly 0.
									if (json_data.toString().indexOf("insurancePrice") != -1) {
										if (json_data.getDouble("insurancePrice") != 0) {
											linear_baoxian
													.setVisibility(View.VISIBLE);
											tv_baoxianfei.setText("+"
													+ json_data
															.getDouble("insurancePrice")
													+ "元");
										} else {
											linear_baoxian
													.setVisibility(View.GONE);
										}
									} else {
										linear_baoxian.setVisibility(View.GONE);
									}

									// The coupon row follows the same absent-or-zero rule as
									// insurance. Its amount is written into child 1 of
									// linear_diyongjin.
									if (json_data.toString().indexOf(
											"couponCash") != -1) {
										if (json_data.getDouble("couponCash") != 0) {
											linear_diyongjin
													.setVisibility(View.VISIBLE);
											((TextView) linear_diyongjin
													.getChildAt(1))
													.setText("+"
															+ json_data
																	.getDouble("couponCash")
															+ "元");
										} else {
											linear_diyongjin
													.setVisibility(View.GONE);
										}
									} else {
										linear_diyongjin
												.setVisibility(View.GONE);
									}
									// The three overtime keys all write the same view, so the last
									// one present wins. If hourPrice and timeOutPrice are both
									// sent, timeOutPrice is shown. The three mileage keys work the
									// same way, with mileageUnitPrice winning.
									if (json_data.toString().indexOf(
											"hourPrice") != -1) {
										tv_hourPrice.setText("超时长费：￥"
												+ json_data
														.getDouble("hourPrice"));
									}
									if (json_data.toString().indexOf(
											"milePrice") != -1) {
										tv_milePrice.setText("超里程费：￥"
												+ json_data
														.getDouble("milePrice"));
									}

									if (json_data
											.toString()
											.indexOf("outHourPrice") != -1) {
										tv_hourPrice.setText("超时长费：￥"
												+ json_data
														.getDouble("outHourPrice"));
									}
									if (json_data
											.toString()
											.indexOf("outMilePrice") != -1) {
										tv_milePrice.setText("超里程费：￥"
												+ json_data
														.getDouble("outMilePrice"));
									}
									if (json_data
											.toString()
											.indexOf("timeOutPrice") != -1) {
										tv_hourPrice.setText("超时长费：￥"
												+ json_data
														.getDouble("timeOutPrice"));
									}
									if (json_data
											.toString()
											.indexOf("mileageUnitPrice") != -1) {
										tv_milePrice.setText("超里程费：￥"
												+ json_data
														.getDouble("mileageUnitPrice"));
									}

									// The pickup service fee row shows only for a non-zero fee.
									// Its label text switches when the order was opened with which
									// == 2.
									if (json_data
											.toString()
											.indexOf("retrieveServFee") != -1) {
										if (json_data
												.getDouble("retrieveServFee") != 0) {
											linear_quche
													.setVisibility(View.VISIBLE);
											tv_quche.setText("+"
													+ json_data
															.getDouble("retrieveServFee")
													+ "元");
											if (getIntent().getIntExtra(
													"which", 0) == 2) {
												tv_shangmen.setText("上门收车费");
											} else {
												tv_shangmen.setText("上门取车");
											}
										} else {
											linear_quche
													.setVisibility(View.GONE);
										}
									} else {
										linear_quche.setVisibility(View.GONE);

									}
									if (json_data.toString().indexOf(
											"deliverServFee") != -1) {
										if (json_data
												.getDouble("deliverServFee") != 0) {
											linear_songche
													.setVisibility(View.VISIBLE);
											tv_songche
													.setText("+"
															+ json_data
																	.getDouble("deliverServFee")
															+ "元");
										} else {
											linear_songche
													.setVisibility(View.GONE);
										}
									} else {
										linear_songche.setVisibility(View.GONE);

									}
									// If there is no carType, the name is brand and series joined
									// with no separator. optString yields an empty string for a
									// missing key, so with both missing the name is blank.
									if (json_data.toString()
											.indexOf("carType") != -1) {
										tv_carName.setText(json_data
												.optString("carType"));
									} else {
										tv_carName.setText(json_data
												.optString("brandName")
												+ json_data
														.optString("seriesName"));
									}

									// Every which value from 1 to 4 picks the total the same way:
									// the airport type (cartypes 3) reads totalFee as text, and
									// other types read totalPrice as a double. A total of 350
									// shows as "350.0元". A missing key throws and stops the rest
									// of the parsing.
									if (intent.getIntExtra("which", 0) == 1) {
										if (intent.getIntExtra("cartypes", 0) == 3) {
											tv_totalFee.setText(json_data
													.getString("totalFee")
													+ "元");
										} else {
											tv_totalFee.setText(json_data
													.getDouble("totalPrice")
													+ "元");
										}

									} else {
										if (intent.getIntExtra("which", 0) == 2) {
											if (intent.getIntExtra("cartypes",
													0) == 3) {
												tv_totalFee.setText(json_data
														.getString("totalFee")
														+ "元");
											} else {
												tv_totalFee.setText(json_data
														.getDouble("totalPrice")
														+ "元");
											}
										} else {
											if (intent.getIntExtra("which", 0) == 3) {
												if (intent.getIntExtra(
														"cartypes", 0) == 3) {
													tv_totalFee
															.setText(json_data
																	.getString("totalFee")
																	+ "元");
												} else {
													tv_totalFee.setText(json_data
															.getDouble("totalPrice")
															+ "元");
												}
												// For which == 3, these rows are hidden once details
												// arrive, even though initView made the return-money
												// row visible before the request.
												linear_return_money
														.setVisibility(View.GONE);
												linear_stopTime
														.setVisibility(View.GONE);

												// The traffic-violation deposit is written into
												// tv_yajin, not into the carDeposit row above.
												if (json_data
														.toString()
														.indexOf(
																"illegalDeposit") != -1) {
													linear_weizhang
															.setVisibility(View.VISIBLE);

													tv_yajin.setText("+"
															+ json_data
																	.getDouble("illegalDeposit")
															+ "元");
												} else {
													linear_weizhang
															.setVisibility(View.GONE);
												}
											} else {
												if (intent.getIntExtra("which",
														0) == 4) {
													if (intent
															.getIntExtra(
																	"cartypes",
																	0) == 3) {
														tv_totalFee
																.setText(json_data
																		.getString("totalFee")
																		+ "元");
													} else {
														tv_totalFee.setText(json_data
																.getDouble("totalPrice")
																+ "元");
													}
												}
											}

										}
									}
									// The address source is chosen in this order: placeName, then
									// dest, then the store pair. Only the store pair fills
									// tv_address2. Because the check is a substring search, a
									// response containing a "destination" key also passes the dest
									// test.
									if (json_data.toString().indexOf(
											"placeName") != -1) {
										tv_address1.setText(json_data
												.optString("placeName"));
									} else {
										if (json_data.toString().indexOf("dest") != -1) {
											tv_address1.setText(json_data
													.optString("dest"));
										} else {
											tv_address2.setText(json_data
													.optString("returnStore"));
											tv_address1.setText(json_data
													.optString("getStore"));
										}

									}

								}

							} catch (JSONException e) {
								// Any getString/getDouble on a missing or non-numeric key ends up
								// here. Views set before the failing field keep their new values;
								// later fields stay unchanged.
								e.printStackTrace();
							}

							break;
						case 2:
							System.out.println("result:" + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// The token returned with the response replaces the stored session
								// token before the screen closes, so later requests use the new
								// value.
								if ("success".equals(jsonObject.optString("code"))) {
									LocationMannager.getInstance().setToken(
											jsonObject.getString("token"));
									finish();
									// The toast uses the application context, so it still shows
									// after finish() has closed this activity.
									Toast.makeText(getApplicationContext(),
											"成功取消订单", Toast.LENGTH_LONG).show();
								} else {
									// "ONB" triggers a dialog that the back key cannot dismiss.
									// Its only button opens LoginActivity; this activity is not
									// finished.
									if ("ONB".equals(jsonObject.optString("code"))) {
										new AlertDialog.Builder(
												ReseveDetailsActivity.this)
												.setTitle("提示")
												.setMessage("您的账号已在其他设备登录，请重新登录！")
												.setCancelable(false)
												.setPositiveButton(
														"重新登录",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent(
																		getApplicationContext(),
																		LoginActivity.class);
																startActivity(intent);
															}
														}).create().show();

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 3:
							System.out.println("result:" + responseInfo.result);

							break;
						case 4:
							System.out.println("result:" + responseInfo.result);

							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								String msg = "";
								if ("success".equals(jsonObject.optString("code"))) {
									// orderStatus 7 gets a plain yes/no prompt. Any other status
									// gets a message built from the total now shown on screen and
									// the server's cancelFee. So the detail response must already
									// have filled tv_totalFee, or the layout's default text is
									// quoted. A missing orderStatus throws and no dialog appears.
									if (jsonObject.getInt("orderStatus") == 7) {
										msg = "是否确认取消订单";
									} else {
										msg = "您的订单即将取消，订单金额为"
												+ tv_totalFee.getText()
														.toString()
												+ "，扣除违约金："
												+ jsonObject
														.optString("cancelFee")
												+ "元，退款将于7个工作日内原路返回到您的账户";
									}

									// The token is saved before the dialog is shown. The confirm
									// handler below reads it back to sign the cancel request.
									LocationMannager.getInstance().setToken(
											jsonObject.optString("token"));
									// The message goes through ToSBC, so the ASCII digits and dots
									// in the amounts appear full-width, matching the Chinese text.
									// Choosing the negative button only closes the dialog.
									new AlertDialog.Builder(
											ReseveDetailsActivity.this)
											.setTitle("提示")
											.setMessage(ToSBC(msg))
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// type must be set to 2 before getStr, because
															// getStr captures it. Otherwise the cancel response
															// would be parsed as another cancel-info answer.
															type = 2;
															JSONObject jsonObject = new JSONObject();
															try {
																// This refers to the activity's cached intent field.
																// The request body is the JSON string sent as a
																// single "data" form field, the same format
																// getCancelOrder uses.
																jsonObject
																		.put("orderId",
																				intent.getLongExtra(
																						"orderId",
																						0));
																jsonObject
																		.put("id",
																				LocationMannager
																						.getInstance()
																						.getId());
																jsonObject
																		.put("token",
																				LocationMannager
																						.getInstance()
																						.getToken());
																jsonObject
																		.put("content",
																				"取消订单");
																System.out
																		.println("result:取消订单："
																				+ jsonObject
																						.toString());
																RequestParams params = new RequestParams();
																NameValuePair pair = new BasicNameValuePair(
																		"data",
																		jsonObject
																				.toString());
																params.addBodyParameter(pair);
																getStr("http://app.rental.example/consumer/order/cancelOrder.json",
																		params);

															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}).setNegativeButton("取消",
													null).show();
								} else {
									// Same forced re-login dialog as the cancel branch, built step
									// by step on a Builder.
									if ("ONB".equals(jsonObject.optString("code"))) {
										AlertDialog.Builder ad = new AlertDialog.Builder(
												ReseveDetailsActivity.this);
										ad.setTitle("提示");
										ad.setMessage("您的账号已在其他设备登录，请重新登录！");
										ad.setCancelable(false);
										ad.setPositiveButton(
												"重新登录",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent intent = new Intent(
																getApplicationContext(),
																LoginActivity.class);
														startActivity(intent);
													}
												}).create().show();
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Converts ASCII characters to their full-width forms. Space (32) becomes the ideographic
	 * space 12288. Every other character below 127 is shifted up by 65248, so 'A' (65) becomes
	 * 65313 and '7' (55) becomes 65303. Characters 127 and above, including Chinese text, are left
	 * unchanged. An empty string returns empty; a null input throws.
	 */
	public String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
				continue;
			}
			if (c[i] < 127)
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c);
	}

	/**
	 * requestWindowFeature must run before setContentView; the framework rejects it after content
	 * has been set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reservedetails);
		initView();
	}

	private void initView() {
		// A ViewStub can be inflated only once. Later passes only make it visible again and reuse
		// view_reservedetails from the first inflation.
		if (vs_reservedetails == null) {
			vs_reservedetails = (ViewStub) findViewById(R.id.vs_reservedetails);
			view_reservedetails = vs_reservedetails.inflate();
		} else {
			vs_reservedetails.setVisibility(View.VISIBLE);
		}
		// intent must be assigned before initYuDingView runs, because that method branches on its
		// extras.
		intent = getIntent();
		orderIds = intent.getLongExtra("orderId", 0);
		tv_returntime = (TextView) view_reservedetails
				.findViewById(R.id.tv_returntime);
		tv_relet = (TextView) view_reservedetails.findViewById(R.id.tv_relet);
		tv_returncar = (TextView) view_reservedetails
				.findViewById(R.id.tv_returncar);
		tv_canceldetails = (TextView) view_reservedetails
				.findViewById(R.id.tv_canceldetails);
		tv_pinglun = (TextView) view_reservedetails
				.findViewById(R.id.tv_pinglun);
		linear_return_money = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_return_money);
		linear_weizhang = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_weizhang);
		linear_zhuche = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_zhuche);
		linear_baoxian = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_baoxian);

		tv_pinglun.setOnClickListener(this);
		tv_returncar.setOnClickListener(this);
		tv_relet.setOnClickListener(this);
		initYuDingView();
		// All four which values send a type-1 detail request. They differ only in which rows start
		// visible: only which == 1 shows the cancel button, and only which == 3 starts with the
		// return-money row shown. Any other value sends no request and leaves the layout's
		// defaults.
		switch (getIntent().getIntExtra("which", 0)) {
		case 1:
			tv_canceldetails.setVisibility(View.VISIBLE);
			tv_pinglun.setVisibility(View.GONE);
			linear_return_money.setVisibility(View.GONE);
			type = 1;
			RequestParams params = new RequestParams();
			// The airport endpoint expects the order id wrapped in a JSON "data" query parameter.
			// The other two take a plain "orderId" parameter. A missing extra sends 0.
			if (intent.getIntExtra("cartypes", 0) != 3) {
				params.addQueryStringParameter("orderId",
						String.valueOf(intent.getLongExtra("orderId", 0)));
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("orderId",
							String.valueOf(intent.getLongExtra("orderId", 0)));
					params.addQueryStringParameter("data",
							jsonObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// cartypes picks the endpoint: 1 for self-drive, 2 for proxy, 3 for airport transfer.
			// Any other value sends nothing, but type is still left at 1.
			if (intent.getIntExtra("cartypes", 0) == 1) {
				getStr("http://app.rental.example/consumer/order/getSelfItineraryDetail.json", params);
			} else {
				if (intent.getIntExtra("cartypes", 0) == 2) {
					getStr("http://app.rental.example/consumer/order/getProxyItineraryDetail.json", params);
				} else {
					//机场 接/送机
					if (intent.getIntExtra("cartypes", 0) == 3) {
						getStr("http://app.rental.example/consumer/order/getAirportTransferItineraryDetail.json", params);
					}

				}
			}

			break;
		case 2:
			tv_canceldetails.setVisibility(View.GONE);
			tv_pinglun.setVisibility(View.GONE);
			linear_return_money.setVisibility(View.GONE);
			type = 1;
			RequestParams params2 = new RequestParams();
			if (intent.getIntExtra("cartypes", 0) != 3) {
				params2.addQueryStringParameter("orderId",
						String.valueOf(intent.getLongExtra("orderId", 0)));
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("orderId",
							String.valueOf(intent.getLongExtra("orderId", 0)));
					params2.addQueryStringParameter("data",
							jsonObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (intent.getIntExtra("cartypes", 0) == 1) {
				getStr("http://app.rental.example/consumer/order/getSelfItineraryDetail.json", params2);
			} else {
				if (intent.getIntExtra("cartypes", 0) == 2) {
					getStr("http://app.rental.example/consumer/order/getProxyItineraryDetail.json", params2);
				} else {
					if (intent.getIntExtra("cartypes", 0) == 3) {
						getStr("http://app.rental.example/consumer/order/getAirportTransferItineraryDetail.json", params2);
					}
				}
			}

			break;
		// Same request as the other cases. The return-money row shown here is hidden again by the
		// type-1 parser when which == 3.
		case 3:
			tv_canceldetails.setVisibility(View.GONE);
			tv_pinglun.setVisibility(View.GONE);
			linear_return_money.setVisibility(View.VISIBLE);
			type = 1;
			RequestParams params3 = new RequestParams();
			if (intent.getIntExtra("cartypes", 0) != 3) {
				params3.addQueryStringParameter("orderId",
						String.valueOf(intent.getLongExtra("orderId", 0)));
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("orderId",
							String.valueOf(intent.getLongExtra("orderId", 0)));
					params3.addQueryStringParameter("data",
							jsonObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (intent.getIntExtra("cartypes", 0) == 1) {
				getStr("http://app.rental.example/consumer/order/getSelfItineraryDetail.json", params3);
			} else {
				if (intent.getIntExtra("cartypes", 0) == 2) {
					getStr("http://app.rental.example/consumer/order/getProxyItineraryDetail.json", params3);
				} else {
					if (intent.getIntExtra("cartypes", 0) == 3) {
						getStr("http://app.rental.example/consumer/order/getAirportTransferItineraryDetail.json", params3);
					}
				}
			}

			break;
		case 4:
			tv_canceldetails.setVisibility(View.GONE);
			tv_pinglun.setVisibility(View.GONE);
			linear_return_money.setVisibility(View.GONE);
			type = 1;
			RequestParams params4 = new RequestParams();
			if (intent.getIntExtra("cartypes", 0) != 3) {
				params4.addQueryStringParameter("orderId",
						String.valueOf(intent.getLongExtra("orderId", 0)));
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("orderId",
							String.valueOf(intent.getLongExtra("orderId", 0)));
					params4.addQueryStringParameter("data",
							jsonObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (intent.getIntExtra("cartypes", 0) == 1) {
				getStr("http://app.rental.example/consumer/order/getSelfItineraryDetail.json", params4);
			} else {
				if (intent.getIntExtra("cartypes", 0) == 2) {
					getStr("http://app.rental.example/consumer/order/getProxyItineraryDetail.json", params4);
				} else {
					if (intent.getIntExtra("cartypes", 0) == 3) {
						getStr("http://app.rental.example/consumer/order/getAirportTransferItineraryDetail.json", params4);
					}
				}
			}

			break;

		default:
			break;
		}

		// The cancel listener is attached for every which value. Only which == 1 makes the button
		// visible, though.
		view_reservedetails.findViewById(R.id.tv_canceldetails)
				.setOnClickListener(this);

	}

	/**
	 * Looks up the views that the detail parser writes, then sets row visibility by cartypes. It
	 * reads view_reservedetails and intent, so both must be assigned first.
	 */
	private void initYuDingView() {
		tv_times = (TextView) view_reservedetails.findViewById(R.id.tv_times);
		tv_zuchefei = (TextView) view_reservedetails.findViewById(R.id.tv_zhuche);
		tv_baoxianfei = (TextView) view_reservedetails.findViewById(R.id.tv_baoxianfei);
		tv_yajin = (TextView) view_reservedetails.findViewById(R.id.tv_yajin);
		tv_songche = (TextView) view_reservedetails.findViewById(R.id.tv_songche);
		tv_quche = (TextView) view_reservedetails.findViewById(R.id.tv_quche);
		tv_totalFee = (TextView) view_reservedetails.findViewById(R.id.tv_totalFee);
		tv_carName = (TextView) view_reservedetails.findViewById(R.id.tv_carName);
		tv_startTime = (TextView) view_reservedetails.findViewById(R.id.tv_startTime);
		tv_lastTime = (TextView) view_reservedetails.findViewById(R.id.tv_lastTime);
		tv_address1 = (TextView) view_reservedetails.findViewById(R.id.tv_address1);
		tv_address2 = (TextView) view_reservedetails.findViewById(R.id.tv_address2);
		linear_returntime = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_returntime);
		linear_stopTime = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_stopTime);
		linear_songche = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_songche);
		linear_quche = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_quche);
		// The return-time row stays hidden until the user confirms a time with tv_ok.
		linear_returntime.setVisibility(View.GONE);
		view_reservedetails.findViewById(R.id.iv_back).setOnClickListener(this);
		tv_shangmen = (TextView) view_reservedetails.findViewById(R.id.tv_shangmen);

		linear_yajins = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_yajins);

		linear_diyongjin = (LinearLayout) view_reservedetails
				.findViewById(R.id.linear_diyongjin);
		tv_hourPrice = (TextView) view_reservedetails.findViewById(R.id.tv_hourPrice);
		tv_milePrice = (TextView) view_reservedetails.findViewById(R.id.tv_milePrice);
		ll_endTime = (LinearLayout) view_reservedetails
				.findViewById(R.id.ll_endTime);
		linear_hanban = (RelativeLayout) view_reservedetails
				.findViewById(R.id.linear_hangbans);
		tv_hangban = (TextView) view_reservedetails.findViewById(R.id.tv_hangban);

		// cartypes 1 shows the end time and no flight row. Type 2 hides both. Type 3 shows the
		// flight row and relabels the start time by orderType. Any other value keeps the layout's
		// defaults.
		if (intent.getIntExtra("cartypes", 0) == 1) {
			linear_hanban.setVisibility(View.GONE);
			ll_endTime.setVisibility(View.VISIBLE);
		} else {
			if (intent.getIntExtra("cartypes", 0) == 2) {
				linear_hanban.setVisibility(View.GONE);
				ll_endTime.setVisibility(View.GONE);
			} else {
				if (intent.getIntExtra("cartypes", 0) == 3) {
					linear_hanban.setVisibility(View.VISIBLE);
					ll_endTime.setVisibility(View.GONE);
					if ("接机".equals(intent.getStringExtra("orderType"))) {
						((TextView) view_reservedetails.findViewById(R.id.tv_starts)).setText("接机时间：");
					} else {
						if ("送机".equals(intent.getStringExtra("orderType"))) {
							((TextView) view_reservedetails.findViewById(R.id.tv_starts)).setText("送机时间：");
						}
					}
				}
			}
		}
	}

	/**
	 * A single handler serves the details view and the stub panels. Several of these ids exist
	 * only after their panel has been inflated, so those cases run only after the matching open
	 * action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The which value is stored in the shared manager before closing, so another screen
			// can read which order list to return to.
			LocationMannager.getInstance().setWhich(
					getIntent().getIntExtra("which", 0));
			finish();
			break;
		case R.id.tv_time:
			setTime(tv_time);
			break;
		case R.id.btn_send:
			// Returns from the rating panel to the details and builds the rating payload from the
			// session id and token. The comments key is left out when the text box is empty.
			vs_reservedetails.setVisibility(View.VISIBLE);
			vs_pingjia.setVisibility(View.GONE);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", LocationMannager.getInstance().getId());
				jsonObject.put("token", LocationMannager.getInstance()
						.getToken());
				if (!"".equals(et_feeling.getText().toString())) {
					jsonObject.put("comments", et_feeling.getText().toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_pinglun:
			view_reservedetails.setVisibility(View.GONE);
			// The rating panel is inflated only on first open. Every open then resets the
			// selection state and rebinds the listeners, replacing the previous ones.
			if (vs_pingjia == null) {
				vs_pingjia = (ViewStub) findViewById(R.id.vs_pingjia);
				view_pingjia = vs_pingjia.inflate();
			} else {
				vs_pingjia.setVisibility(View.VISIBLE);
			}
			view_pingjia.findViewById(R.id.iv_back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							vs_reservedetails.setVisibility(View.VISIBLE);
							vs_pingjia.setVisibility(View.GONE);
						}
					});
			linear_attitude = (LinearLayout) view_pingjia
					.findViewById(R.id.linear_attitude);
			linear_description = (LinearLayout) view_pingjia
					.findViewById(R.id.linear_description);
			// Children from index 1 on are treated as toggleable icons; child 0 is skipped. Every
			// child from index 1 on must be an ImageView, or the cast below throws.
			for (int i = 1; i < linear_attitude.getChildCount(); i++) {
				linear_attitude.getChildAt(i).setSelected(false);
			}
			// Each icon toggles its own selected state. Icons are independent, so any number can
			// be selected at once.
			for (int i = 1; i < linear_attitude.getChildCount(); i++) {
				final ImageView iv = (ImageView) linear_attitude.getChildAt(i);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (iv.isSelected()) {
							iv.setSelected(false);
						} else {
							iv.setSelected(true);
						}

					}
				});
			}
			for (int i = 1; i < linear_description.getChildCount(); i++) {
				linear_description.getChildAt(i).setSelected(false);
			}
			for (int i = 1; i < linear_description.getChildCount(); i++) {
				final ImageView iv = (ImageView) linear_description
						.getChildAt(i);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (iv.isSelected()) {
							iv.setSelected(false);
						} else {
							iv.setSelected(true);
						}

					}
				});
			}
			// btn_send and et_feeling exist only inside the rating panel, so they are bound here,
			// not in initView.
			view_pingjia.findViewById(R.id.btn_send).setOnClickListener(this);
			et_feeling = (EditText) view_pingjia.findViewById(R.id.et_feeling);
			break;
		case R.id.tv_relet_time:
			setTime(tv_relet_time);
			break;
		// Shows the stop-time row and opens PayActivity with the order id and a vs_relet extra of
		// 15.
		case R.id.tv_relet_ok:
			linear_stopTime.setVisibility(View.VISIBLE);
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("orderId", orderIds);
			intent.putExtra("vs_relet", 15);
			startActivity(intent);
			break;
		case R.id.tv_canceldetails:
			// type must be set to 4 before getStr, so the response opens the cancel-confirmation
			// dialog rather than being parsed as details.
			type = 4;
			JSONObject jsonObjects = new JSONObject();
			try {
				jsonObjects.put("orderId", this.intent.getLongExtra("orderId", 0));
				jsonObjects.put("id", LocationMannager.getInstance().getId());
				jsonObjects.put("token", LocationMannager.getInstance()
						.getToken());
				jsonObjects.put("content", "取消订单");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			NameValuePair pair = new BasicNameValuePair("data",
					jsonObjects.toString());
			params.addBodyParameter(pair);
			getStr("http://app.rental.example/consumer/order/getCancelOrder.json", params);
			break;
		// Opens the return-time panel the same way the rating panel opens. tv_time is rebound on
		// each open, so setTime always writes into the panel's current view.
		case R.id.tv_returncar:
			vs_reservedetails.setVisibility(View.GONE);
			if (vs_returntime == null) {
				vs_returntime = (ViewStub) findViewById(R.id.vs_returntime);
				view_returntime = vs_returntime.inflate();
			} else {
				vs_returntime.setVisibility(View.VISIBLE);
			}
			view_returntime.findViewById(R.id.iv_back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							vs_returntime.setVisibility(View.GONE);
							vs_reservedetails.setVisibility(View.VISIBLE);
						}
					});
			view_returntime.findViewById(R.id.tv_ok).setOnClickListener(this);
			tv_time = (TextView) view_returntime.findViewById(R.id.tv_time);
			tv_time.setOnClickListener(this);
			break;
		// Opens the extension panel. Its time field and confirm button route back through this
		// handler.
		case R.id.tv_relet:
			vs_reservedetails.setVisibility(View.GONE);
			if (vs_relet == null) {
				vs_relet = (ViewStub) findViewById(R.id.vs_relet);
				view_relet = vs_relet.inflate();
			} else {
				vs_relet.setVisibility(View.VISIBLE);
			}
			view_relet.findViewById(R.id.iv_back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							vs_reservedetails.setVisibility(View.VISIBLE);
							vs_relet.setVisibility(View.GONE);
						}
					});
			tv_relet_time = (TextView) view_relet.findViewById(R.id.tv_relet_time);
			tv_relet_time.setOnClickListener(this);
			view_relet.findViewById(R.id.tv_relet_ok).setOnClickListener(this);
			break;
		// tv_ok can only be reached after the return-time panel is open, so vs_returntime and
		// tv_time are non-null here. The chosen text is copied to the details view and its row is
		// revealed.
		case R.id.tv_ok:
			linear_returntime.setVisibility(View.VISIBLE);
			vs_returntime.setVisibility(View.GONE);
			vs_reservedetails.setVisibility(View.VISIBLE);
			tv_returntime.setText(tv_time.getText().toString());
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the date-time picker and writes the choice into the given view as year, month and day
	 * joined by hyphens, followed by two spaces and the time.
	 */
	public void setTime(final TextView tv) {
		ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this, 0);
		mChangeBirthDialog.show();
		// The listener is attached after show(), but it is still in place before the user can make
		// a choice.
		mChangeBirthDialog
				.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

					@Override
					public void onClick(String year, String month, String day,
							String time) {
						tv.setText(year + "-" + month + "-" + day + "  " + time);

					}

				});
	}
}

/*
 * Shows the saved cart of one project, lets the user change quantities or remove items, and sends
 * them on to order placement. Cart rows are read from the local database into cartItems, cloned
 * into cartItemsUI for display, and priced against SKUs kept in mapSkus. Before the address screen
 * opens, a pre-check API call refreshes the stored SKUs; its callback reloads storage and compares
 * each displayed row with its fresh SKU. The flags isStartSync, isDataSync and isFromBg carry that
 * check's state between the continue button, the background start in processor and the API
 * callback.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.CartAdapter;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.AppAlertDialogs;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartActivity extends BaseHeaderActivity implements APIClientCallBack, CartAdapter.CartCallback {

	private static final String LOG_CLASS = "CartActivity";

	/**
	 * Request code for the order address screen; onActivityResult acts only on results that carry
	 * this code.
	 */
	private static final int RC_ORDER_SUCCESS_FULL = 5;

	/**
	 * The API client gets this activity as its callback, so pre-check replies arrive in
	 * onApiClientSuccess.
	 */
	private APIClientCallBack apiClientCallBack = this;

	private ListView lvCartItems;
	private TextView tvEmptyMsg;
	private LinearLayout llContentLayout;
	private TextView tvTotalLabel;
	private TextView tvAmount;
	private TextView tvContinue;

	/**
	 * Rows as read from the database; populateCarts clones them into cartItemsUI, which backs the
	 * adapter and every price sum, edit and removal.
	 */
	private ArrayList<DBCartModel> cartItems = new ArrayList<>();
	private ArrayList<DBCartModel> cartItemsUI = new ArrayList<>();

	/**
	 * SKUs keyed by SKU id for the cart rows, refilled on each loadFromStorage; getSku reads only
	 * from this map.
	 */
	private Map<Integer, DBSkuModel> mapSkus;
	private HashMap<Integer, DBFileModel> mapFiles;

	private CartAdapter cartAdapter;
	private PageSectionStyleSkus style;

	/**
	 * Stops the address screen from opening twice; it is set after launch and reset only in
	 * readIntent.
	 */
	private boolean alreadyLaunchOrderAddressActivity;

	private String orderBusinessNote;
	private LinearLayout llFooter;
	private TextView tvOrderBusinessNote;

	/**
	 * isStartSync is true while a pre-check request is in flight, isDataSync once its reply has
	 * reloaded storage, and isFromBg tells that reply whether the request came from processor
	 * rather than the button.
	 */
	private boolean isStartSync;
	private boolean isDataSync;
	private boolean isFromBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupActivity(LOG_CLASS, R.layout.activity_cart);
	}

	@Override
	public void readIntent() {
		super.readIntent();

		alreadyLaunchOrderAddressActivity = false;
	}

	@Override
	public void loadFromStorage() {
		super.loadFromStorage();

		// Without a project nothing is loaded, so mapSkus and mapFiles stay unset and getSku and
		// getIconFile return null.
		if (project == null) {
			return;
		}

		style = ComponentParser.getSkuStyle(mContext, project);

		cartItems = DatabaseClient.getCarts(mContext, projectId);

		io.alvarix.app.model.db.component.Module module = project.getModule(mContext);
		if (module != null) {
			io.alvarix.app.model.db.component.Module.Order order = module.getOrder();
			if (order != null) {
				orderBusinessNote = order.note;
			}
		}

		// Only positive SKU ids are collected; rows with id 0 or below stay in cartItems but get
		// no SKU or file.
		ArrayList<Integer> skuIds = new ArrayList<>();
		if (cartItems != null && !cartItems.isEmpty()) {
			for (DBCartModel cartModel : cartItems) {
				if (cartModel != null && (cartModel.sku_id > 0)) {
					skuIds.add(cartModel.sku_id);
				}
			}
		}

		mapSkus = DatabaseClient.getSkusByIds(mContext, projectId, skuIds);

		// Files for the project icon and for the cart SKUs are fetched in one call and looked up
		// by id through getIconFile.
		mapFiles = DatabaseClient.getPageFiles(mContext, project.icon_file_id, null, null, skuIds, null, null, null);
	}

	@Override
	public void configData() {
		super.configData();

		mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_cart);
	}

	@Override
	public void findView() {
		lvCartItems = (ListView) findViewById(R.id.list_view);
		tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
		llContentLayout = (LinearLayout) findViewById(R.id.content_layout);
		tvTotalLabel = (TextView) findViewById(R.id.total_label);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvContinue = (TextView) findViewById(R.id.order_continue);

		// The note footer is built once, and only when the project's order module has a non-empty
		// note.
		if ((llFooter == null) && !TextUtils.isEmpty(orderBusinessNote)) {
			llFooter = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.layout_order_business_note, null, false);
			tvOrderBusinessNote = (TextView) llFooter.findViewById(R.id.order_business_note);
		}
	}

	@Override
	public void configView() {
		if (llFooter != null) {
			// Removing before adding keeps the footer from being attached twice when configView
			// runs again.
			lvCartItems.removeFooterView(llFooter);
			lvCartItems.addFooterView(llFooter);

			tvOrderBusinessNote.setText(orderBusinessNote);
		}
		tvTotalLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_total));

		tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_item_in_cart));

		// Each view setup marks SKU data as not yet synced, so the next continue tap or processor
		// call runs a fresh pre-check.
		isDataSync = false;

		// The adapter and its observer are created once; later calls only reapply the theme
		// colours.
		if (cartAdapter == null) {
			cartAdapter = new CartAdapter(mContext, project, cartItemsUI, style, this);

			lvCartItems.setAdapter(cartAdapter);
			// On every data change the observer switches between the empty message and the list,
			// and recomputes the total only when rows remain.
			cartAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					if (cartAdapter.getCount() > 0) {
						tvEmptyMsg.setVisibility(View.GONE);
						llContentLayout.setVisibility(View.VISIBLE);
						updatePrice();

					} else {
						tvEmptyMsg.setVisibility(View.VISIBLE);
						llContentLayout.setVisibility(View.GONE);
					}
				}
			});
		}
		cartAdapter.setThemeColor(getThemeBGColor(), getThemeTextColor());

		ViewUtils.setThemeProperty(tvContinue, LocalizeStringUtils.getString(mContext, R.string.txt_continue),
				getThemeBGColor(), getThemeTextColor(), null);
	}

	private void updatePrice() {
		String amount = StringUtils.getAmount(project.getCurrency(), getTotalPrice());
		tvAmount.setText(amount);
	}

	/**
	 * Sums quantity times current SKU price over the displayed rows, skipping rows whose SKU is
	 * unknown; e.g. 2 × 450 plus 1 × 300 gives 1200, which updatePrice formats with the project
	 * currency.
	 */
	private long getTotalPrice() {
		long price = 0;

		for (DBCartModel cartModel : cartItemsUI) {
			DBSkuModel skuModel = getSku(cartModel.sku_id);
			if (skuModel == null) {
				continue;
			}

			price += (cartModel.quantity * skuModel.getPrice());
		}
		return price;
	}

	@Override
	public void setListener() {
		tvContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.CART_CONTINUE,
						AnalyticsConstants.SOURCE.BUTTON), project);
				// With a network, a finished sync and a cart that still matches its SKUs, the
				// address screen opens directly; otherwise a foreground pre-check starts and its
				// reply decides.
				if (WifiUtils.isInternetAccess(mContext)) {
					if (isDataSync && isUpdatedPackages(true)) {
						launchOrderAddressActivity();
					} else {
						continueToPlaceOrder(false);
					}

				} else {
					AlertMessageDialog.showNoInternet(dialogContextWrapper);
				}
			}
		});
	}

	private void launchOrderAddressActivity() {
		if (alreadyLaunchOrderAddressActivity) {
			return;
		}

		io.alvarix.app.model.db.component.Module module = project.getModule(mContext);
		if ((module != null) && (module.getOrder() != null)) {
			long totalPrice = getTotalPrice();
			long minPrice = module.getOrder().min_price;
			// A minimum of 0 or less means no minimum; e.g. with minimum 1000 and total 800, a
			// toast names the minimum and nothing is launched.
			if ((minPrice > 0) && (minPrice > totalPrice)) {
				LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
				data.add(LocalizeStringUtils.StringParam.MINIMUM_ORDER_PRICE,
						StringUtils.getAmount(project.getCurrency(), minPrice));
				String error = LocalizeStringUtils.getString(mContext, R.string.err_minimum_order_price, data);
				toast(error);
				return;
			}
		}

		Intent intent = new Intent(getApplicationContext(), OrderAddressActivity.class);
		intent.putExtra("project_id", projectId);
		startActivityForResult(intent, RC_ORDER_SUCCESS_FULL);
		alreadyLaunchOrderAddressActivity = true;
	}

	private void continueToPlaceOrder(boolean fromBg) {
		// An empty cart is refused before any progress dialog or request.
		if ((cartItemsUI == null) || cartItemsUI.isEmpty()) {
			toast(R.string.err_empty_cart);

			return;
		}

		isFromBg = fromBg;
		// Only button-driven checks show progress; the background check from processor stays
		// silent.
		if (!isFromBg) {
			StatusProgressDialog.show(dialogContextWrapper, R.string.msg_processing);
		}

		// Fetch sku info
		if (isStartSync) {
			// A request already in flight is not repeated; since isFromBg was overwritten above,
			// that earlier reply is handled as if it came from this call.
			return;
		}
		isStartSync = true;

		// The request carries the SKU id of every displayed row under the key "skus", in list
		// order.
		Bundle data = new Bundle();
		int size = cartItemsUI.size();
		int[] ids = new int[size];
		for (int i = 0; i < size; i++) {
			ids[i] = cartItemsUI.get(i).sku_id;
		}
		data.putIntArray("skus", ids);

		APIClient.preCheckProjectOrder(mContext, apiClientCallBack, projectId, data);
	}

	@Override
	public void updateUI() {
		populateCarts();
	}

	private void populateCarts() {
		// The list is rebuilt from clones, so edits and removals change these copies, while
		// storage changes through separate DatabaseClient calls.
		cartItemsUI.clear();

		if ((cartItems != null) && !cartItems.isEmpty()) {
			for (DBCartModel cartModel : cartItems) {
				if (cartModel == null) {
					continue;
				}

				cartItemsUI.add(cartModel.clone());
			}
		}

		// Notifying the adapter fires the observer set in configView, which updates visibility and
		// the total.
		cartAdapter.notifyDataSetChanged();
	}

	@Override
	public void processor() {
		super.processor();

		refreshPackages();
	}

	private void refreshPackages() {
		// The background pre-check runs only when rows exist, no sync has finished and none is in
		// progress.
		if (cartItemsUI.isEmpty()) {
			return;
		} else if (isDataSync) {
			return;
		} else if (isStartSync) {
			return;
		}

		continueToPlaceOrder(true);
	}

	@Override
	public DBFileModel getIconFile(int id) {
		if (mapFiles == null) {
			return null;
		}
		return mapFiles.get(id);
	}

	@Override
	public DBSkuModel getSku(int skuId) {
		if ((mapSkus == null) || mapSkus.isEmpty()) {
			return null;
		}
		return mapSkus.get(skuId);
	}

	@Override
	public void editQuantity(DBCartModel cartModel) {
		DBSkuModel sku = getSku(cartModel.sku_id);
		if (sku == null) {
			return;
		}

		// The dialog receives this array, and the listener reads the entered value back from
		// quantity[INDEX_QUANTITY]; the slots start as current, minimum and maximum.
		final int min_quantity = sku.derived_min_quantity;
		final int max_quantity = sku.derived_max_quantity;
		final DBCartModel cart = cartModel;
		final int quantity[] = { cart.quantity, min_quantity, max_quantity };
		String[] err = new String[] { LocalizeStringUtils.getString(mContext, R.string.txt_min_quantity) + ": " + min_quantity,
				LocalizeStringUtils.getString(mContext, R.string.txt_max_quantity) + ": " + max_quantity };
		AppAlertDialogs.showTakeQuantityDialog(dialogContextWrapper, R.string.txt_quantity, quantity,
				R.string.txt_done, R.string.txt_cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An unchanged value just closes the dialog, while a value outside
						// min..max shows an alert and leaves it open; e.g. with min 2 and max 10,
						// entering 12 names 10 as the maximum.
						if (quantity[INDEX_QUANTITY] == cart.quantity) {
							AppAlertDialogs.hide(dialogContextWrapper, AppAlertDialogs.DialogType.DIALOG_QUANTITY);
						} else if (quantity[INDEX_QUANTITY] < min_quantity) {
							LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
							data.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(min_quantity));

							String err = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_min, data);

							AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, "", err,
									LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);
						} else if (quantity[INDEX_QUANTITY] > max_quantity) {
							LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
							data.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(max_quantity));

							String err = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_max, data);
							AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, "", err,
									LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);
						} else {
							DatabaseClient.getSku(mContext, projectId, cart.sku_id);
							// The displayed copy changes first so the list and total update at
							// once, then the row is written to storage.
							cart.quantity = quantity[INDEX_QUANTITY];
							cartAdapter.notifyDataSetChanged();
							updatePrice();

							AppAlertDialogs.hide(dialogContextWrapper, AppAlertDialogs.DialogType.DIALOG_QUANTITY);

							DatabaseClient.updateCart(mContext, cart);
						}
					}
				}, null, err[0], err[1], getThemeBGColor(), getThemeTextColor());
	}

	@Override
	public void updateCart(final DBCartModel cartModel) {
		// The database write runs off the main thread; the list, total and progress dialog are
		// updated back on the UI thread once it is done.
		StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				DatabaseClient.updateCart(mContext, cartModel);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cartAdapter.notifyDataSetChanged();
						updatePrice();

						StatusProgressDialog.hide(dialogContextWrapper);
					}
				});
			}
		});
		t.start();
	}

	@Override
	public void removeFromCart(final DBCartModel cart) {
		AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.PKG_REMOVE,
				AnalyticsConstants.SOURCE.BUTTON), cart);
		AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, R.string.txt_remove, R.string.msg_remove_from_cart,
				LocalizeStringUtils.getString(mContext, R.string.txt_cancel),
				LocalizeStringUtils.getString(mContext, R.string.txt_yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.PKG_NOT_REMOVED,
								AnalyticsConstants.SOURCE.BUTTON), cart);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The SKU is read from storage only for the analytics event; the row is
						// then dropped from the displayed list and from the database by project
						// and SKU id.
						DBSkuModel sku = DatabaseClient.getSku(mContext, projectId, cart.sku_id);

						AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.PKG_REMOVED,
								AnalyticsConstants.SOURCE.BUTTON), sku);
						
						cartItemsUI.remove(cart);
						cartAdapter.notifyDataSetChanged();
						updatePrice();

						DatabaseClient.removeCart(mContext, cart.project_id, cart.sku_id);
					}
				}, false);
	}

	@Override
	public void onApiClientSuccess(String apiResponse, APITag apiTag) {
		// Only the pre-check reply is handled here.
		if (apiTag == APITag.PRE_CHECK_PROJECT_ORDER) {

			Thread t = new Thread(new Runnable() {
				public void run() {
					// Storage is reloaded off the main thread so mapSkus holds the refreshed SKUs
					// before the comparison below.
					isStartSync = false;
					isDataSync = true;
					loadFromStorage();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A foreground check whose cart still matches goes straight to the
							// address screen; otherwise the list is rebuilt from the reloaded rows
							// so changed prices or dropped SKUs show up.
							if (!isFromBg && isUpdatedPackages(false)) {
								StatusProgressDialog.hide(dialogContextWrapper);
								launchOrderAddressActivity();
							} else {
								updateUI();
								StatusProgressDialog.hide(dialogContextWrapper);
							}
						}
					});
				}
			});
			t.start();

		}
	}

	@Override
	public boolean isCartItemEditable() {
		return true;
	}

	@Override
	public void onCartItemClick(DBCartModel cart) {
	}

	@Override
	public boolean isShowWriteYourNote() {
		return true;
	}

	/**
	 * Compares each displayed row with its current SKU: a missing SKU, a row price that differs
	 * from the SKU price, or a quantity outside the SKU's min..max returns false; e.g. a row
	 * priced 500 against a SKU now at 550 returns false. Only the missing-SKU case shows a toast,
	 * and only when showMsg is true.
	 */
	public boolean isUpdatedPackages(boolean showMsg) {
		if (cartItemsUI == null) {
			return true;
		} else if (cartItems.isEmpty()) {
			return true;
		}

		for (DBCartModel cart : cartItemsUI) {
			if (cart == null) {
				continue;
			}

			DBSkuModel sku = getSku(cart.sku_id);
			if (sku == null) {
				if (showMsg) {
					toast(R.string.err_cart_modified);
				}

				return false;
			}

			if ((cart.price != sku.getPrice()) || (cart.quantity < sku.derived_min_quantity)
					|| (cart.quantity > sku.derived_max_quantity)) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RC_ORDER_SUCCESS_FULL) {
			// A result flagged "back" means the user returned without ordering, so the cart stays
			// open.
			if ((data != null) && data.getBooleanExtra("back", false)) {
				return;
			}
			// Any other result ends the cart: a positive order id opens its details and logs
			// payment only on RESULT_OK, while a missing or zero id shows an error toast.
			int orderId = (data != null) ? data.getIntExtra("order_id", 0) : 0;
			if (orderId > 0) {

				if(resultCode==RESULT_OK){
					AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.PAYMENT_DONE,
							AnalyticsConstants.SOURCE.SYSTEM), project, new AnalyticsUtils.AnalyticsKeyValue("order_id", orderId));
				}
				
				Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
				intent.putExtra("update_activity", true);
				intent.putExtra("project_id", projectId);
				intent.putExtra("order_id", orderId);
				startActivity(intent);
			} else {
				toast(R.string.err_something_went_wrong);
			}

			finish();
		}
	}
}

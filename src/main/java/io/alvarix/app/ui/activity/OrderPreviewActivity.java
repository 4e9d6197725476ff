/*
 * Shows a read-only order summary for the current project's cart before checkout, then places the
 * order and hands off to payment. loadFromStorage reads the cart rows, their SKUs and files, the
 * order note and the saved shipping and billing addresses into fields. findView and configView
 * bind and theme the list, whose footer holds the addresses, and updateUI copies the cart into the
 * adapter's list and shows the total. Tapping place order checks connectivity and the minimum
 * order price, then sends the request. A positive order id clears those SKUs from the cart and
 * opens a payment web view, whose result is returned to the caller with that id.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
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
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.component.Module;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.CartAdapter;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageSectionStyleSkus;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.AppAlertDialogs;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderPreviewActivity extends BaseHeaderActivity
		implements APIClientCallBack, CartAdapter.CartCallback {
	
	private static final String LOG_CLASS = "OrderPreviewActivity";

	/**
	 * Request code for the payment web view; onActivityResult only finishes this screen when the
	 * returning request matches it.
	 */
	private static final int RC_WEB_VIEW = 1542;

	/**
	 * Callback handed to APIClient when the order is created, so the response arrives in
	 * onApiClientSuccess below.
	 */
	private APIClientCallBack apiClientCallBack = this;

	/**
	 * Set to 0 each time an order request is sent and replaced by the parsed response id, so
	 * onActivityResult reports the id of the latest order.
	 */
	private int orderId;
	
	// UI
	private ListView lvCartItems;
	private TextView tvTotalLabel;
	private TextView tvAmount;
	private TextView tvPlaceOrder;
	private View vAddressLayout;
	
	// AddressLayout View
	private LinearLayout llShippingAddress;
	private TextView tvShippingAddressHeading;
	private TextView tvShippingAddressTitle;
	private TextView tvShippingAddressChange;
	private TextView tvShippingAddress;
	private TextView tvShippingAddressEdit;
	private LinearLayout llBillingAddress;
	private TextView tvBillingAddressHeading;
	private TextView tvBillingAddressTitle;
	private TextView tvBillingAddressChange;
	private TextView tvBillingAddress;
	private TextView tvBillingAddressEdit;
	private LinearLayout llOrderBusinessNote;
	private TextView tvOrderBusinessNote;
	private LinearLayout llContinueBtn;

	private CartAdapter cartAdapter;

	/**
	 * Cart rows as read from the database; getCSVSkuQntPrice uses this list.
	 */
	private ArrayList<DBCartModel> cartItems = new ArrayList<>();
	/**
	 * Clones of the non-null cart rows that the adapter displays; totals and the order request use
	 * this list. The adapter keeps this same instance, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<DBCartModel> cartItemsUI = new ArrayList<>();

	private DBFileModel projectLogoFile;
	private HashMap<Integer, DBFileModel> mapFiles;
	private Map<Integer, DBSkuModel> mapSkus;
	private String orderBusinessNote;
	private ArrayList<DBProjectUserAddressModel> userAddresses;
	private DBProjectUserAddressModel shippingAddress;
	private DBProjectUserAddressModel billingAddress;
	private PageSectionStyleSkus style;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity(LOG_CLASS, R.layout.activity_order_preview);
	}
	
	@Override
	public void loadFromStorage() {
		super.loadFromStorage();
		cartItems = DatabaseClient.getCarts(mContext,
				projectId);
		projectLogoFile = null;
		if (project != null) {
			projectLogoFile = DatabaseClient.getFile(mContext, projectId, project.icon_file_id);
			Module module = project.getModule(mContext);
			if (module != null) {
				Module.Order order = module.getOrder();
				if (order != null) {
					orderBusinessNote = order.note;
				}
			}
			style = ComponentParser.getSkuStyle(mContext, project);
		}
		// Only non-null rows with a positive sku_id contribute ids; the same id list drives both
		// the SKU lookup and the file lookup below.
		ArrayList<Integer> skuIds = new ArrayList<>();
		if (cartItems != null && !cartItems.isEmpty()) {
			for (DBCartModel cartItem : cartItems) {
				if (cartItem != null && cartItem.sku_id > 0) {
					skuIds.add(cartItem.sku_id);
				}
			}
		}
		mapSkus = DatabaseClient.getSkusByIds(mContext, projectId, skuIds);
		mapFiles = DatabaseClient.getPageFiles(mContext, project.icon_file_id,
				null, null, skuIds, null, null, null);
		userAddresses = DatabaseClient.getProjectUserAddressesByUserId(mContext, projectId, SettingHelper.getUserId(mContext));
		// Matches the ids stored in settings against the user's addresses. One address can fill
		// both roles when both ids are equal, and the loop stops once both are found.
		if (userAddresses != null && !userAddresses.isEmpty()) {
			shippingAddress = null;
			billingAddress = null;
			int shippingAddressId = SettingHelper.getShippingAddressId(mContext);
			int billingAddressId = SettingHelper.getBillingAddressId(mContext);
			for (DBProjectUserAddressModel address : userAddresses) {
				if (shippingAddressId == address.id) {
					shippingAddress = address;
				}
				if (billingAddressId == address.id) {
					billingAddress = address;
				}
				if (shippingAddress != null && billingAddress != null) {
					break;
				}
			}
		}
	}

	@Override
	public boolean isValidActivity() {
		// The screen counts as valid only with a shipping address, which the click handler and
		// createProjectOrder read without a null check.
		return (super.isValidActivity() && shippingAddress != null);
	}

	@Override
	public void configData() {
		super.configData();
		mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_summary);
	}
	
	@Override
	public void findView() {
		
		lvCartItems = (ListView) findViewById(R.id.list_view);
		tvTotalLabel = (TextView) findViewById(R.id.total_label);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvPlaceOrder = (TextView) findViewById(R.id.order_continue);
		
		// The footer is inflated only once, so later findView calls rebind the same view instead
		// of creating a new one.
		if (vAddressLayout == null) {
			vAddressLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_order_address_content, null, false);
		}
		
		llShippingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.shipping_address);
		tvShippingAddressHeading = (TextView) llShippingAddress.findViewById(R.id.address_heading);
		tvShippingAddressTitle = (TextView) llShippingAddress.findViewById(R.id.address_title);
		tvShippingAddressChange = (TextView) llShippingAddress.findViewById(R.id.change_address);
		tvShippingAddress = (TextView) llShippingAddress.findViewById(R.id.address);
		tvShippingAddressEdit = (TextView) llShippingAddress.findViewById(R.id.edit);

		llBillingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.billing_address);
		tvBillingAddressHeading = (TextView) llBillingAddress.findViewById(R.id.address_heading);
		tvBillingAddressTitle = (TextView) llBillingAddress.findViewById(R.id.address_title);
		tvBillingAddressChange = (TextView) llBillingAddress.findViewById(R.id.change_address);
		tvBillingAddress = (TextView) llBillingAddress.findViewById(R.id.address);
		tvBillingAddressEdit = (TextView) llBillingAddress.findViewById(R.id.edit);
		llOrderBusinessNote = (LinearLayout) vAddressLayout.findViewById(R.id.layout_order_business_note);
		tvOrderBusinessNote = (TextView) llOrderBusinessNote.findViewById(R.id.order_business_note);
		llContinueBtn = (LinearLayout) vAddressLayout.findViewById(R.id.continue_btn_layout);
	}
	
	@Override
	public void configView() {
		// Removing before adding keeps a repeated configView from attaching the footer twice.
		lvCartItems.removeFooterView(vAddressLayout);
		lvCartItems.addFooterView(vAddressLayout);
		// Change and edit links and the footer's continue button are hidden because this screen
		// only previews the order.
		tvShippingAddressChange.setVisibility(View.GONE);
		tvShippingAddressEdit.setVisibility(View.GONE);
		tvBillingAddressChange.setVisibility(View.GONE);
		tvBillingAddressEdit.setVisibility(View.GONE);
		llContinueBtn.setVisibility(View.GONE);
		tvTotalLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_total));
		tvShippingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));
		tvBillingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));
		updateShippingAddress();
		updateBillingAddress();

		if (TextUtils.isEmpty(orderBusinessNote)) {
			llOrderBusinessNote.setVisibility(View.GONE);
		} else {
			llOrderBusinessNote.setVisibility(View.VISIBLE);
			tvOrderBusinessNote.setText(orderBusinessNote);
		}
		// The adapter is created once and bound to cartItemsUI; populateCarts needs it to exist
		// before it runs.
		if (cartAdapter == null) {
			cartAdapter = new CartAdapter(mContext, project, cartItemsUI, style, this);
			lvCartItems.setAdapter(cartAdapter);
		}
		cartAdapter.setThemeColor(getThemeBGColor(), getThemeTextColor());
		ViewUtils.setThemeProperty(tvPlaceOrder, LocalizeStringUtils.getString(mContext, R.string.txt_place_order),
				getThemeBGColor(), getThemeTextColor(), null);
	}
	
	/**
	 * With no shipping address, the title is hidden and the address line shows the localized "add"
	 * text.
	 */
	private void updateShippingAddress() {
		tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));
		String strAddress = LocalizeStringUtils.getString(mContext, R.string.txt_add);
		if (shippingAddress != null) {
			tvShippingAddressTitle.setVisibility(View.VISIBLE);
			tvShippingAddressTitle.setText(shippingAddress.name);
			strAddress = shippingAddress.getAddressWithContactText();
		} else {
			tvShippingAddressTitle.setVisibility(View.GONE);
		}
		tvShippingAddress.setText(strAddress);
	}

	/**
	 * Billing is hidden without a shipping address. When billing is null or has the same id as
	 * shipping, it shows the "same as shipping" message instead of an address. For example,
	 * shipping id 7 and billing id 7 show that message, while billing id 9 shows address 9.
	 */
	private void updateBillingAddress() {
		if (shippingAddress == null) {
			llBillingAddress.setVisibility(View.GONE);
			return;
		}
		llBillingAddress.setVisibility(View.VISIBLE);
		tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));
		String strAddress = getResources().getString(R.string.msg_same_as_shipping_address);
		if (billingAddress != null
				&& billingAddress.id != shippingAddress.id) {
			tvBillingAddressTitle.setVisibility(View.VISIBLE);
			tvBillingAddressTitle.setText(billingAddress.name);
			strAddress = billingAddress.getAddressWithContactText();
		} else {
			tvBillingAddressTitle.setVisibility(View.GONE);
		}
		tvBillingAddress.setText(strAddress);
	}

	private void updatePrice() {
		String totalAmount = getTotalPriceAmount();
		tvAmount.setText(totalAmount);
	}
	
	private String getTotalPriceAmount() {
		return StringUtils.getAmount(project.getCurrency(), getTotalPrice());
	}
	
	/**
	 * Sums quantity times price over the displayed items, in the same units as the item prices.
	 * For example, 2 × 1500 plus 1 × 300 gives 3300, and an empty list gives 0.
	 */
	private long getTotalPrice() {
		long price = 0;
		for (DBCartModel cartItem : cartItemsUI) {
			price += cartItem.quantity * cartItem.price;
		}
		return price;
	}
	
	@Override
	public void setListener() {
		tvPlaceOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The analytics event is logged before the order request; offline taps only show
				// the no-internet dialog.
				if (WifiUtils.isInternetAccess(mContext)) {
					ArrayList<AnalyticsUtils.AnalyticsKeyValue> keyValues = new ArrayList<>();
					keyValues.add(new AnalyticsUtils.AnalyticsKeyValue("csv_sku_qnt_price",
							getCSVSkuQntPrice()));
					keyValues.add(new AnalyticsUtils.AnalyticsKeyValue("total_price",
							getTotalPriceAmount()));
					keyValues.add(new AnalyticsUtils.AnalyticsKeyValue("shipping_address_id",
							shippingAddress.id));
					// Without a billing address the order is billed to the shipping address
					keyValues.add(new AnalyticsUtils.AnalyticsKeyValue("billing_address_id",
							billingAddress != null ? billingAddress.id : shippingAddress.id));
					AnalyticsUtils.logEvent(mContext,
							new AnalyticsModel(AnalyticsConstants.EVENT.PLACE_ORDER,
									AnalyticsConstants.SOURCE.BUTTON),
							project,
							keyValues);
					createProjectOrder();
				} else {
					AlertMessageDialog.showNoInternet(dialogContextWrapper);
				}
			}
		});

	}

	/**
	 * Builds "sku:quantity:price" entries joined by commas for analytics, for example
	 * "12:2:1500,15:1:300". An empty accumulated string marks the first entry, and it returns an
	 * empty string when there are no rows.
	 */
	private String getCSVSkuQntPrice() {
		String csvSkuQntPrice = "";
		if (cartItems != null && !cartItems.isEmpty()) {
			for (DBCartModel cartItem : cartItems) {
				String csvData = (cartItem.sku_id + ":" + cartItem.quantity + ":" + cartItem.price);
				if (TextUtils.isEmpty(csvSkuQntPrice)) {
					csvSkuQntPrice = csvData;
				} else {
					csvSkuQntPrice += (","+csvData);
				}
			}
		}
		return csvSkuQntPrice;
	}

	@Override
	public void updateUI() {
		populateCarts();
	}

	/**
	 * Rebuilds the displayed list from cartItems, skipping nulls and adding each row's clone(),
	 * then refreshes the adapter and the total.
	 */
	private void populateCarts() {
		cartItemsUI.clear();
		if (cartItems != null && !cartItems.isEmpty()) {
			for (DBCartModel cartItem : cartItems) {
				if (cartItem != null) {
					cartItemsUI.add(cartItem.clone());
				}
			}
		}
		cartAdapter.notifyDataSetChanged();
		updatePrice();
	}
	
	/**
	 * Sends the order only when the displayed cart is not empty; an empty cart only shows a toast.
	 */
	private void createProjectOrder() {
		if (cartItemsUI != null && !cartItemsUI.isEmpty()) {
			Module module = project.getModule(mContext);
			if (module != null) {
				long totalPrice = getTotalPrice();
				long minOrderPrice = module.getOrder().min_price;
                // The minimum applies only when it is positive. For example, a minimum of 5000
                // against a total of 3300 shows the formatted minimum in a toast and stops before
                // any request.
                if (minOrderPrice > 0 && minOrderPrice > totalPrice) {
					LocalizeStringUtils.StringParamData paramData = new LocalizeStringUtils.StringParamData();
					paramData.add(LocalizeStringUtils.StringParam.MINIMUM_ORDER_PRICE,
							StringUtils.getAmount(project.getCurrency(),minOrderPrice));
					toast(LocalizeStringUtils.getString(mContext, R.string.err_minimum_order_price,
							paramData));
					return;
				}
			}
			StatusProgressDialog.show(dialogContextWrapper, R.string.txt_placing_order);
			int shippingAddressId = shippingAddress.id;
			// The billing id falls back to the shipping id when no billing address is chosen,
			// matching the analytics value logged on click.
			int billingAddressId = shippingAddressId;
			if (billingAddress != null) {
				billingAddressId = billingAddress.id;
			}
			Bundle bundle = new Bundle();
			bundle.putString("business_note", orderBusinessNote);
			// The request carries the displayed clones, not the database rows, along with the
			// address ids as strings.
			bundle.putParcelableArrayList("items", cartItemsUI);
			bundle.putString("shipping_address", String.valueOf(shippingAddressId));
			bundle.putString("billing_address", String.valueOf(billingAddressId));
			APIClient.createProjectOrder(mContext, apiClientCallBack, projectId, bundle);
			orderId = 0;
		} else {
			toast(R.string.err_empty_cart);
		}
	}

	@Override
	public void onApiClientSuccess(final String result, APITag actionTag) {
		// Only the order-creation tag is handled. Work moves to the UI thread because it touches
		// dialogs and starts an activity.
		if (actionTag == APITag.CREATE_PROJECT_ORDER) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// This result string marks a failed call: the progress dialog is hidden and
					// the generic error is shown.
					if ("api_client_failed".equalsIgnoreCase(result)) {
						StatusProgressDialog.hide(dialogContextWrapper);
						showErrorMessage(null);
						return;
					}
					try {
						// A non-numeric result throws NumberFormatException, which the catch below
						// turns into an alert showing the raw result text.
						orderId = Integer.parseInt(result);
						if (orderId > 0) {
							StatusProgressDialog.hide(dialogContextWrapper);
							ArrayList<Integer> skuIds = new ArrayList<>();
							for (DBCartModel dbCartModel : cartItemsUI) {
								if (dbCartModel != null) {
									skuIds.add(dbCartModel.sku_id);
								}
							}
							// Only the SKUs that were ordered are removed from the stored cart,
							// and only after a positive id comes back.
							DatabaseClient.removeCarts(mContext, projectId, skuIds);
							DBProjectOrderModel order = DatabaseClient.getProjectOrder(mContext, projectId, orderId);
							if (order == null) {
								showErrorMessage(null);
								return;
							}
							DBProjectOrderModel.CustomInfo info = order.getCustomInfo();
							if (info == null) {
								showErrorMessage("Custom Info Null.");
								return;
							}
							String virtuWeb = project.virtuweb;
							if (TextUtils.isEmpty(virtuWeb)) {
								showErrorMessage("Payment Base Url Null.");
								return;
							}
							// Both payment URLs are the project's base URL joined directly to the
							// order's relative URIs, with no separator added.
							String payUrl = virtuWeb + info.pay_uri;
							String donePayUrl = virtuWeb + info.pay_uri_done;
							IntentUtils.launchWebViewActivity(OrderPreviewActivity.this,
									projectId,
									project.title,
									payUrl,
									donePayUrl,
									RC_WEB_VIEW,
									true,
									false);
						} else {
							showErrorMessage(null);
						}
					} catch (Exception ex) {
						StatusProgressDialog.hide(dialogContextWrapper);
						showErrorMessage(result);
					}
				}
			});
		}
	}

	/**
	 * A null or empty message falls back to the localized "something went wrong" text.
	 */
	private void showErrorMessage(String message) {
		AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper,
				LocalizeStringUtils.getString(mContext, R.string.txt_error),
				TextUtils.isEmpty(message) ? LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong) : message,
				LocalizeStringUtils.getString(mContext, R.string.txt_ok),
				"",
				null,
				null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever result code the payment view returns is passed on unchanged with the order id,
		// and this screen then closes.
		if (requestCode == RC_WEB_VIEW) {
			Intent intent = new Intent();
			intent.putExtra("order_id", orderId);
			setResult(resultCode, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always ends the screen with RESULT_CANCELED and a "back" flag, letting the caller
		// tell it apart from a cancelled payment.
		Intent intent = new Intent();
		intent.putExtra("back", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean isShowWriteYourNote() {
		return false;
	}

	@Override
	public DBFileModel getIconFile(int iconFileId) {
		// The file map is filled in loadFromStorage; before then, or for an unknown id, this
		// returns null.
		if (mapFiles == null) {
			return null;
		}
		return mapFiles.get(iconFileId);
	}

	@Override
	public DBSkuModel getSku(int skuId) {
		// An empty or not-yet-loaded SKU map gives null for any id.
		if (mapSkus != null && !mapSkus.isEmpty()) {
			return mapSkus.get(skuId);
		}
		return null;
	}

	@Override
	public boolean isCartItemEditable() {
		// Items are not editable here, so the adapter callbacks below are left empty.
		return false;
	}

	@Override
	public void onCartItemClick(DBCartModel item) {

	}

	@Override
	public void removeFromCart(DBCartModel cartItem) {

	}

	@Override
	public void updateCart(DBCartModel cartItem) {

	}

	@Override
	public void editQuantity(DBCartModel cartItem) {

	}
}

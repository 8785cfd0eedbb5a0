/*
 * Loads the user's delivery addresses from the server and lists them, with per-row actions to set
 * a default, edit or delete, plus a button to add a new one. Started with the pick action, a
 * tapped row is returned to the caller as the result, and back press returns the first row if the
 * caller passed no address. Every change goes through a server post followed by loadAddresses,
 * which reparses the whole reply into `addresses` and sets a fresh adapter. The EventBus
 * subscription lives from onCreate to onDestroy; onEventBus reloads or clears defaultAddress, and
 * deleteAddress posts events when the list empties or the caller's address is removed.
 */
package com.raltebex.merchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.utils.JsonHelp;
import com.hjq.toast.ToastUtils;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.Address;
import com.raltebex.merchant.bean.Result;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.http.HttpTool;
import com.raltebex.merchant.util.EmptyUtil;
import com.dordabex.libraryutil.module_util.JXHttpParams;
import com.raltebex.merchant.util.URLS;
import com.calnonia.test.R;
import com.dordabex.libraryutil.module_util.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyAddressActivity extends BaseActivity {
    /**
     * Shared by the add and edit screens, so onActivityResult reloads after either one returns
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_ADDNEW = 0x12;
    public static final int MAX_SIZE = 10;
    /**
     * Intent action read in initView; when it equals the pick action, row taps and back press set
     * a result instead of only closing.
     */
    public String action;
    /**
     * Single source of rows for AddressAdapter, which reads it directly; parseResult rebuilds it
     * with the row whose isdefault is 1 placed first.
     */
    public ArrayList<Address> addresses = new ArrayList<>();
    public ListView addressList;
    public LinearLayout emptyLayout;
    /**
     * Row returned to the caller, set by a tap in pick mode or by back press when the caller
     * passed no address.
     */
    public Address selectedAddress;
    /**
     * Address the caller passed under "address" in pick mode; nulled when that address is deleted
     * or a clear-all event arrives, and its absence lets back press return the first row.
     */
    public Address defaultAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.raltebex.merchant.R.layout.activity_myaddress);
        // Paired with unregister in onDestroy; onEventBus only receives events between the two
        // calls.
        EventBus.getDefault().register(this);
        // initView must run first because it sets action and the list and empty views that
        // loadAddresses' callbacks and updateEmptyState use.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        // A plain launch has a null action and gets the management title, with rows not pickable.
        action = getIntent().getAction();
        if (!TextUtils.isEmpty(action) && action.equals("com.raltebex.merchant.ACTION_PICKADDRESS")) {
            defaultAddress = (Address) getIntent().getSerializableExtra("address");
            titleView.setText(getResources().getString(com.raltebex.merchant.R.string.text_myaddress));
        } else {
            titleView.setText(getResources().getString(com.raltebex.merchant.R.string.text_address_control));
        }
        //返回
        TextView rightText = (TextView) findViewById(R.id.tv_rightText);
        rightText.setVisibility(View.VISIBLE);
        // The right-hand title text acts as back; onClick routes it to onBackPressed so pick mode
        // still sets a result.
        rightText.setOnClickListener(this);

        findViewById(com.raltebex.merchant.R.id.btn_add_address).setOnClickListener(v -> openAddAddress());
        addressList = (ListView) findViewById(com.raltebex.merchant.R.id.list_myaddress);
        emptyLayout = (LinearLayout) findViewById(com.raltebex.merchant.R.id.layout_nodata_myaddress);
        // Both views start hidden, the list INVISIBLE and the empty layout GONE, until
        // updateEmptyState shows one of them after a response.
        addressList.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (action != null && action.equals("com.raltebex.merchant.ACTION_PICKADDRESS")) {
            addressList.setOnItemClickListener((parent, view, position, id) -> {
                // Guards against a position past the current list, for example a tap that arrives
                // after parseResult has cleared addresses.
                if (addresses.size() > position) {
                    selectedAddress = addresses.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("address", selectedAddress);
                    setResult(Activity.RESULT_OK, intent);
                    MyAddressActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with REQUEST_CODE_ADDNEW reloads; cancelling the add or edit screen
        // leaves the list as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CODE_ADDNEW) {
                    loadAddresses();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (action != null && action.equals("com.raltebex.merchant.ACTION_PICKADDRESS")) {
            // Example: the caller passed no address and the list is [A(default), B], so A is
            // returned because parseResult put the default first. If the caller did pass one, or
            // the list is empty, no result is set here and the activity finishes with whatever
            // result was set before.
            if (defaultAddress == null && addresses.size() > 0) { //如果本来没有默认地址
                selectedAddress = addresses.get(0);
                Intent intent = new Intent();
                intent.putExtra("address", selectedAddress);
                setResult(Activity.RESULT_OK, intent);
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_rightText) {
            onBackPressed();
        }
    }

    private void initData() {
        loadAddresses();
    }

    private void loadAddresses() {
        // A return of 0 is treated as offline; only a toast is shown and the list keeps its
        // current contents.
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            JXHttpParams params = new JXHttpParams();
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.GET_ALL_ADDRESS, params, json -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject object = new JSONObject(json);
                    // error_code 1 hands the raw string to parseResult, which parses it again; 99
                    // opens the re-login dialog; a missing code reads as 0 and shows the server
                    // message.
                    switch (object.optInt("error_code")) {
                        case 1:
                            parseResult(json);
                            break;
                        case 99:
                            Result.showReLoginDialog(MyAddressActivity.this, object.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(object.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON still resolves the hidden views, so the screen does
                    // not stay with both the list and the empty layout hidden.
                    updateEmptyState();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(com.raltebex.merchant.R.string.toast_please_check_network);

            }, getSimpleName());
        } else {
            ToastUtils.show(com.raltebex.merchant.R.string.no_net);
        }
    }

    private void parseResult(String json) {
        // Cleared before parsing, so a reply with no rows leaves addresses empty and
        // updateEmptyState shows the empty layout.
        addresses.clear();
        try {
            JSONObject object = new JSONObject(json);
            Result result = new Result();
            result.setError_code(object.optString("error_code"));
            result.setMsg(object.optString("msg"));
            // Compared as a string here; a numeric 1 in the reply becomes "1" through optString.
            if (result.getError_code().equals("1")) {
                JSONArray array = object.optJSONObject("data").optJSONArray("address");
                if (array != null && array.length() > 0) {
                    ArrayList<Address> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object2 = array.optJSONObject(i);
                        Address address = new Address();
                        address.setConsignee(object2.optString("consignee"));
                        // A missing "default" field reads as 0, so that row counts as non-default.
                        address.setIsdefault(object2.optInt("default", 0));
                        address.setPhone(object2.optString("phone"));
                        address.setZipcode(object2.optString("zipCode"));
                        address.setCityId(object2.optString("cityId"));
                        address.setDistrictId(object2.optString("districtId"));
                        address.setProvinceId(object2.optString("provinceId"));
                        address.setAddressMore(object2.optString("addressMore"));
                        address.setAddressName(object2.optString("addressName"));
                        address.setAddressId(object2.optString("addressId"));
                        list.add(address);
                    }
                    // Moves only the first row with isdefault 1 to the front and keeps the rest in
                    // server order; for example [B, A(default), C] becomes [A, B, C]. Breaking
                    // right after remove(i) means the shifted indexes are never read.
                    for (int i = 0; i < list.size(); i++) { // 将默认地址放在第一个
                        if (list.get(i).getIsdefault() == 1) {
                            addresses.add(list.get(i));
                            list.remove(i);
                            break;
                        }
                    }
                    addresses.addAll(list);

                    // A new adapter is set on each successful parse instead of notifying the old
                    // one.
                    AddressAdapter adapter = new AddressAdapter();
                    addressList.setAdapter(adapter);
                }
            } else {
                ToastUtils.show(result.getMsg());
            }
            // Runs for code 1 and for other codes alike, so the views match the list after every
            // parsed reply.
            updateEmptyState();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyState() {
        if (EmptyUtil.isEmpty(addresses)) {
            emptyLayout.setVisibility(View.VISIBLE);
            addressList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            addressList.setVisibility(View.VISIBLE);
        }
    }

    private void openAddAddress() {
        Intent intent = new Intent(MyAddressActivity.this, AddNewAddressActivity.class);
        // Current row count is passed to the add screen as the "count" extra.
        intent.putExtra("count", addresses.size());
        startActivityForResult(intent, REQUEST_CODE_ADDNEW);
    }

    // 编辑地址：新增地址页的编辑模式，保存后重新加载
    private void openEditAddress(Address address) {
        Intent intent = new Intent(MyAddressActivity.this, AddNewAddressActivity.class);
        // Same screen as adding, switched to edit by this action and given the row's Address;
        // sharing REQUEST_CODE_ADDNEW means a saved edit reloads through onActivityResult.
        intent.setAction("com.raltebex.merchant.ACTION_EDITADDRESS");
        intent.putExtra("address", address);
        startActivityForResult(intent, REQUEST_CODE_ADDNEW);
    }

    private void deleteAddress(final Address clickAddress) {
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            JXHttpParams params = new JXHttpParams();
            // This request sends the row's id under "id", while setDefaultAddress sends it under
            // "addressId".
            params.put("id", clickAddress.getAddressId());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.DEL_ADDRESS, params, json -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject object = new JSONObject(json);
                    switch (object.optInt("error_code")) {
                        case 1:
                            // loadAddresses is asynchronous, so the checks below still see the
                            // list from before the delete: a size of 1 or less means the removed
                            // row was the only one, and the clear-all event is posted. This
                            // activity also receives that event and nulls defaultAddress.
                            loadAddresses();
                            if (addresses.size() <= 1) {  //全部删除
                                EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_CLEANALLADDRESS").getJsonObject());
                            }
                            // When the removed row is the address the caller passed in pick mode,
                            // defaultAddress is dropped so back press can return the new first
                            // row, and subscribers are told the address in use is gone.
                            if (defaultAddress != null) {
                                if (clickAddress.getAddressId().equals(defaultAddress.getAddressId())) {
                                    defaultAddress = null;
                                    EventBus.getDefault().post(new JsonHelp(new JSONObject()).put("do", "com.raltebex.merchant.ACTION_DEL_ADDRESS_CURRENT_USE").getJsonObject());
                                }
                            }
                            break;
                        case 99:
                            Result.showReLoginDialog(MyAddressActivity.this, object.optString("msg"));
                            break;
                        default:
                            ToastUtils.show(object.optString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(com.raltebex.merchant.R.string.toast_please_check_network);
            }, getSimpleName());
        } else {
            ToastUtils.show(com.raltebex.merchant.R.string.toast_please_check_network);
        }
    }

    /**
     * Nothing is changed locally; the checkbox only settles on the new default after the reload
     * that follows success.
     */
    private void setDefaultAddress(Address address) {
        if (NetworkUtil.getCurrentNetworkInfo(this) != 0) {
            JXHttpParams params = new JXHttpParams();
            params.put("addressId", address.getAddressId());
            DialogUtil.show(getLoadingDialog());
            HttpTool.post(URLS.SETDEFAULT_ADDRESS, params, json -> {
                try {
                    DialogUtil.dismiss(getLoadingDialog());
                    JSONObject object = new JSONObject(json);
                    switch (object.optInt("error_code")) {
                        case 1:
                            ToastUtils.show(com.raltebex.merchant.R.string.toast_set_up_successfully);
                            loadAddresses();
                            break;
                        case 99:
                            Result.showReLoginDialog(MyAddressActivity.this, object.optString("msg"));
                            break;
                        default:
                            // After the message the adapter is refreshed so each CheckBox, which
                            // toggled itself on tap, is reset from its address's isdefault.
                            ToastUtils.show(object.optString("msg"));
                            ((AddressAdapter) addressList.getAdapter()).notifyDataSetChanged();
                            break;
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON also resets the tapped checkbox by redrawing the
                    // rows from the unchanged list.
                    e.printStackTrace();
                    ((AddressAdapter) addressList.getAdapter()).notifyDataSetChanged();
                }
            }, error -> {
                // A failed request resets the checkbox in the same way.
                DialogUtil.dismiss(getLoadingDialog());
                ToastUtils.show(com.raltebex.merchant.R.string.toast_please_check_network);
                ((AddressAdapter) addressList.getAdapter()).notifyDataSetChanged();
            }, getSimpleName());
        } else {
            // Offline taps are undone the same way, since the CheckBox already toggled before this
            // method ran.
            ToastUtils.show(com.raltebex.merchant.R.string.toast_please_check_network);
            ((AddressAdapter) addressList.getAdapter()).notifyDataSetChanged();
        }
    }

    @Subscriber()
    public void onEventBus(JSONObject jsonObject) {
        // Dispatches on the "do" key; an event without it reads as "" and matches no case. An edit
        // event reloads the list, while clear-all only nulls defaultAddress, including when this
        // activity's own deleteAddress posted it.
        switch (jsonObject.optString("do")) {
            case "com.raltebex.merchant.ACTION_EDIT_ADDRESS":
                loadAddresses();
                break;
            case "com.raltebex.merchant.ACTION_CLEANALLADDRESS":
                defaultAddress = null;
                break;
        }
    }

    /**
     * Reads the outer addresses list directly, so the row count and contents follow whatever
     * parseResult last wrote; each item id is simply its position.
     */
    public class AddressAdapter extends BaseAdapter {


        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is created from the parent's context on the first getView and reused
            // afterwards.
            if (inflater == null)
                inflater = LayoutInflater.from(parent.getContext());

            ViewHolder2 holder;
            // Rows are recycled: a new view is inflated and its child views looked up once, then
            // kept in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(com.raltebex.merchant.R.layout.item_myaddress, parent, false);
                holder = new ViewHolder2();
                holder.consigneeView = (TextView) convertView.findViewById(com.raltebex.merchant.R.id.tv_consignee_item);
                holder.phoneView = (TextView) convertView.findViewById(com.raltebex.merchant.R.id.tv_phone_item);
                holder.addressView = (TextView) convertView.findViewById(com.raltebex.merchant.R.id.tv_address_item_myaddress);
                holder.lineView = convertView.findViewById(com.raltebex.merchant.R.id.view_line);
                holder.defaultBox = (CheckBox) convertView.findViewById(com.raltebex.merchant.R.id.cb_default_item);
                holder.editView = convertView.findViewById(com.raltebex.merchant.R.id.tv_edit_item);
                holder.deleteView = convertView.findViewById(com.raltebex.merchant.R.id.tv_delete_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            Address address = addresses.get(position);
            holder.consigneeView.setText(address.getConsignee());
            holder.phoneView.setText(address.getPhone());
            // Hyphens are removed from addressName before addressMore is appended; for example
            // "P-C-D" and "No. 5" give "PCDNo. 5".
            String addressText = address.getAddressName().replace("-", "") + address.getAddressMore();
            holder.addressView.setText(addressText);
            // 默认地址、编辑、删除
            holder.defaultBox.setChecked(address.getIsdefault() == 1);
            // Listeners are set again on every bind, so a recycled view acts on the address it now
            // shows rather than the one it showed before.
            holder.defaultBox.setOnClickListener(v -> setDefaultAddress(address));
            holder.editView.setOnClickListener(v -> openEditAddress(address));
            holder.deleteView.setOnClickListener(v -> deleteAddress(address));
            // The separator is hidden only above the first row.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);

            }
            return convertView;
        }

        /**
         * Holds one row's child views, stored as the row view's tag by getView.
         */
        public class ViewHolder2 {
            public TextView consigneeView;
            public TextView phoneView;

            public TextView addressView;

            public View lineView;

            public CheckBox defaultBox;
            public View editView, deleteView;
        }
    }
}

/*
 * Lets the user choose whether and how an order is invoiced, and returns that choice to the caller
 * as an InvoiceInformation extra. The shared state is the model's invoiceType (-1 unset, 1
 * individual, 2 company) and contentType (-1 unset, 1 detail, 2 drinks), where both at -1 means no
 * invoice. onClick and toggleNoUse keep the model and the radio buttons in step, restoreState
 * copies the model into the views at start-up, and submit validates the company name and tax
 * number before finishing. Company names the user has entered are kept in CompanyNameDao and
 * offered through CompanyAdapter, whose filter narrows them by prefix as the user types.
 */
package com.raltebex.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.dialog.BaseCommonDialog;
import com.hjq.toast.ToastUtils;
import com.raltebex.merchant.R;
import com.base.BaseActivity;
import com.raltebex.merchant.bean.CompanyInfo;
import com.raltebex.merchant.bean.InvoiceInformation;
import com.raltebex.merchant.db.CompanyNameDao;
import com.dordabex.libraryutil.module_util.DialogUtil;
import com.raltebex.merchant.util.CapTransformationMethod;
import com.raltebex.merchant.util.GlobalUtil;
import com.raltebex.merchant.util.StringUtils;
import com.raltebex.merchant.view.FilterEmojiEditText;
import com.raltebex.merchant.view.JustifyTextView;

import java.util.ArrayList;

public class EditInvoiceInformationActivity extends BaseActivity {

    /**
     * Checked means no invoice; the model then holds -1 for both types.
     */
    public CheckBox noUseCheckBox;
    public RadioGroup titleGroup;
    public RadioButton individualRadio;
    public RadioButton companyRadio;
    public AutoCompleteTextView companyEdit;
    public RadioGroup contentGroup;
    public RadioButton detailRadio;
    public RadioButton drinksRadio;
    public LinearLayout taxNumberLayout;
    public FilterEmojiEditText taxNumberEdit;


    /**
     * Working copy of the choice; initViews always leaves it non-null, and the click handlers
     * depend on that.
     */
    public InvoiceInformation invoiceInformation;
    /**
     * Names loaded from the database in initData; submit searches it so that a name already in the
     * list is not stored again.
     */
    public ArrayList<CompanyInfo> companies = new ArrayList<>();
    public CompanyNameDao companyNameDao;
    /**
     * Set to this in onCreate before any listener can fire; the tax-number dialog is built with
     * it.
     */
    public Context context;

    private void initViews(Bundle savedInstanceState) {
        TextView title = findViewById(com.calnonia.test.R.id.tv_title);
        title.setText(getResources().getString(R.string.text_invoice_information));
        TextView left = findViewById(R.id.tv_bar_right);
        // The title bar button and the controls below all route their clicks to onClick.
        left.setOnClickListener(this);
        left.setVisibility(View.VISIBLE);
        noUseCheckBox = findViewById(R.id.cb_nonuse);
        noUseCheckBox.setOnClickListener(this);
        titleGroup = findViewById(R.id.rg_title);
        individualRadio = findViewById(R.id.radio_individual);
        individualRadio.setOnClickListener(this);
        companyRadio = findViewById(R.id.radio_company);
        companyRadio.setOnClickListener(this);
        companyEdit = findViewById(R.id.edt_company);
        contentGroup = findViewById(R.id.rg_content);
        detailRadio = findViewById(R.id.radio_detail);
        detailRadio.setOnClickListener(this);
        drinksRadio = findViewById(R.id.radio_drinks);
        drinksRadio.setOnClickListener(this);
        taxNumberLayout = findViewById(R.id.ll_tax_number);
        taxNumberEdit = findViewById(R.id.edt_tax_number);
        ImageView image_tax_number_des = findViewById(R.id.img_des_tax_number);
        //小写字符自动转换为大写字符
        taxNumberEdit.setTransformationMethod(new CapTransformationMethod());
        image_tax_number_des.setOnClickListener(v -> showTaxNumberDialog());//纳税识别号信息

        //保存
        TextView confirmBtn = findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(this);
        //获取储存信息
        invoiceInformation = (InvoiceInformation) getIntent().getSerializableExtra("INVOICEINFORMATION");
        if (invoiceInformation == null && savedInstanceState != null) {
            invoiceInformation = (InvoiceInformation) savedInstanceState.getSerializable("invoiceInformation");
        }
        if (invoiceInformation == null) {
            invoiceInformation = new InvoiceInformation();
            invoiceInformation.setInvoiceType(-1);
            invoiceInformation.setContentType(-1);
        }
    }

    /**
     * 保存
     */
    private void submit() {
        GlobalUtil.hintSoftKeyboard(companyEdit);
        Intent intent = new Intent();
        if (invoiceInformation != null) {
            // Only a company invoice needs a name and a tax number; every other type clears the
            // tax number.
            if (invoiceInformation.getInvoiceType() == 2) {
                String company = companyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(company)) {
                    ToastUtils.show(R.string.toast_please_fitcn);
                    companyEdit.requestFocus();
                    return;
                } else {
                    invoiceInformation.setCompany(company);
                }

                // The name is added to the stored history only when it is not already in the
                // loaded list. This happens before the tax number is checked, so a name is still
                // stored even when its tax number is then rejected.
                boolean contains = false;
                for (int i = 0; i < companies.size(); i++) {
                    CompanyInfo companyInfo = companies.get(i);
                    if (company.equals(companyInfo.getCompanyName())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    companyNameDao.add(company);
                }

                String taxNo = taxNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(taxNo)) {
                    ToastUtils.show("纳税人识别号不能为空");
                    return;
                }
                // The tax number is checked and stored in upper case, matching the upper-case
                // display applied to the field.
                if (!StringUtils.checkTaxNo(taxNo.toUpperCase())) {
                    ToastUtils.show("纳税人识别号格式错误");
                    return;
                }
                invoiceInformation.setTaxNo(taxNo.toUpperCase());

            } else {
                invoiceInformation.setTaxNo("");
            }
            // When no invoice is wanted, the result carries null instead of the edited model.
            if (noUseCheckBox.isChecked()) {
                invoiceInformation = null;
            }
        }
        // Every path that reaches here returns RESULT_OK, including the no-invoice case.
        intent.putExtra("INVOICEINFORMATION", invoiceInformation);
        setResult(RESULT_OK, intent);
        GlobalUtil.hintSoftKeyboard(companyEdit);
        finish();
    }

    /**
     * 不开发票
     */
    private void toggleNoUse() {
        // Runs after the click has already flipped the box, so isChecked gives the new state.
        // Checking it resets both types to -1, clears both radio groups and empties and disables
        // the company field.
        if (noUseCheckBox.isChecked()) {
            invoiceInformation.setInvoiceType(-1);
            invoiceInformation.setContentType(-1);
            noUseCheckBox.setChecked(true);
            titleGroup.clearCheck();
            contentGroup.clearCheck();
            companyEdit.setText("");
            companyEdit.setEnabled(false);
            taxNumberLayout.setVisibility(View.INVISIBLE);
        } else {
            // Unchecking when nothing was chosen defaults to an individual invoice (1) with drinks
            // content (2).
            if (-1 == invoiceInformation.getInvoiceType() && -1 == invoiceInformation.getContentType()) {
                invoiceInformation.setInvoiceType(1);
                invoiceInformation.setContentType(2);
                individualRadio.setChecked(true);
                drinksRadio.setChecked(true);
            } else {
                // Otherwise the radios are re-selected from the model. For a company invoice, an
                // empty name field is refilled from the model and the cursor is placed at its end.
                if (invoiceInformation.getInvoiceType() == 1) {
                    invoiceInformation.setCompany("");
                    individualRadio.setChecked(true);
                    companyEdit.setEnabled(false);
                } else {
                    if (TextUtils.isEmpty(companyEdit.getText().toString())) {
                        String company = invoiceInformation.getCompany();
                        if (company != null) {
                            companyEdit.setText(company);
                            if (company.length() > 0) {
                                companyEdit.setSelection(company.length());
                            }
                        }
                    }
                    companyRadio.setChecked(true);
                    companyEdit.setEnabled(true);
                    taxNumberLayout.setVisibility(View.VISIBLE);
                }

                // Any content type other than 2 selects the detail radio.
                if (invoiceInformation.getContentType() == 2) {
                    drinksRadio.setChecked(true);
                } else {
                    detailRadio.setChecked(true);
                }
            }
        }
    }

    /**
     * 纳税识别人号码对话框
     */
    private void showTaxNumberDialog() {
        // Explains the tax number in a justified text view inside a dialog whose single button
        // only dismisses it.
        BaseCommonDialog dialog = new BaseCommonDialog(context);
        dialog.setTitle(getString(R.string.goods_detail_tab3), R.color.color_fc4750);
        TextView center = new JustifyTextView(context);
        center.setText(getString(R.string.text_tax_number_des));
        center.setLineSpacing(0, 1.2f);
        dialog.setContent(center);
        dialog.setNegativeButton(getString(R.string.text_i_know), (dialog1, which) -> dialog1.dismiss(), R.color.color_fc4750);
        DialogUtil.show(dialog);
    }

    private void restoreState() {
        // Maps the model onto the views once at start-up: both -1 checks the no-invoice box, type
        // 1 selects individual and hides the tax row, and type 2 selects company and refills the
        // name and tax number when they are stored.
        if (-1 == invoiceInformation.getInvoiceType() && -1 == invoiceInformation.getContentType()) {
            noUseCheckBox.setChecked(true);
            companyEdit.setEnabled(false);
        } else {
            noUseCheckBox.setChecked(false);
            if (invoiceInformation.getInvoiceType() == 1) {
                individualRadio.setChecked(true);
                companyEdit.setEnabled(false);
                taxNumberLayout.setVisibility(View.INVISIBLE);
            } else if (invoiceInformation.getInvoiceType() == 2) {
                companyRadio.setChecked(true);
                companyEdit.setEnabled(true);
                String company = invoiceInformation.getCompany();
                if (!TextUtils.isEmpty(company)) {
                    companyEdit.setText(company);
                    companyEdit.setSelection(company.length());
                }
                taxNumberLayout.setVisibility(View.VISIBLE);
                String taxNo = invoiceInformation.getTaxNo();
                if (!TextUtils.isEmpty(taxNo)) {
                    taxNumberEdit.setText(taxNo);
                }
            }

            // Here only content type 1 selects detail; any other value selects drinks.
            if (invoiceInformation.getContentType() == 1) {
                detailRadio.setChecked(true);
            } else {
                drinksRadio.setChecked(true);
            }
        }
    }

    private void initData() {
        companyNameDao = new CompanyNameDao(EditInvoiceInformationActivity.this);
        // The dropdown adapter is attached only when there is stored history; with none, the field
        // gets no suggestions on this screen.
        companies = companyNameDao.queryAll();
        if (companies.size() > 0) {
            CompanyAdapter companyAdapter = new CompanyAdapter(companies, companyNameDao, companyEdit);
            companyEdit.setAdapter(companyAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bar_right:
                finish();
                break;
            case R.id.cb_nonuse:
                toggleNoUse();
                break;
            case R.id.radio_individual:
                // Each radio handler acts only if its button ended up checked. It unticks the
                // no-invoice box and sets its own type, and if the other type is still -1 it gives
                // that a default (drinks, or individual), so choosing from one group never leaves
                // the other unset.
                if (((RadioButton) v).isChecked()) {
                    // Choosing individual drops any stored company name.
                    invoiceInformation.setCompany("");
                    noUseCheckBox.setChecked(false);
                    invoiceInformation.setInvoiceType(1);
                    if (-1 == invoiceInformation.getContentType()) {
                        drinksRadio.setChecked(true);
                        invoiceInformation.setContentType(2);
                    }
                    companyEdit.setEnabled(false);
                    taxNumberLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.radio_company:
                if (((RadioButton) v).isChecked()) {
                    noUseCheckBox.setChecked(false);
                    invoiceInformation.setInvoiceType(2);
                    if (-1 == invoiceInformation.getContentType()) {
                        drinksRadio.setChecked(true);
                        invoiceInformation.setContentType(2);
                    }
                    companyEdit.setEnabled(true);
                    // Focus moves to the name field because a company invoice requires a name.
                    companyEdit.requestFocus();
                    taxNumberLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.radio_detail:
                if (((RadioButton) v).isChecked()) {
                    noUseCheckBox.setChecked(false);
                    invoiceInformation.setContentType(1);
                    if (-1 == invoiceInformation.getInvoiceType()) {
                        individualRadio.setChecked(true);
                        invoiceInformation.setInvoiceType(1);
                    }
                }
                break;
            case R.id.radio_drinks:
                if (((RadioButton) v).isChecked()) {
                    noUseCheckBox.setChecked(false);
                    invoiceInformation.setContentType(2);
                    if (-1 == invoiceInformation.getInvoiceType()) {
                        individualRadio.setChecked(true);
                        invoiceInformation.setInvoiceType(1);
                    }
                }
                break;
            case R.id.btn_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_invoice_infomation);
        context = this;
        // initViews must run first because it finds the views and creates the model that
        // restoreState reads; initData attaches the suggestions before restoreState fills the name
        // field.
        initViews(savedInstanceState);
        initData();
        restoreState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the working model so that initViews can recover it after recreation when the
        // intent carries no extra.
        outState.putSerializable("invoiceInformation", invoiceInformation);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the saved model replaces the one initViews chose;
        // restoreState has already set the views by then.
        invoiceInformation = (InvoiceInformation) savedInstanceState.getSerializable("invoiceInformation");
    }

    /**
     * Backs the company dropdown: companies is the list currently shown, and allCompanies is the
     * full history that every filter pass starts from.
     */
    public static class CompanyAdapter extends BaseAdapter implements Filterable {

        public ArrayList<CompanyInfo> companies;
        public CompanyNameDao companyNameDao;
        public CompanyFilter filter;
        public AutoCompleteTextView companyEdit;
        public LayoutInflater inflater;
        private final ArrayList<CompanyInfo> allCompanies;

        public CompanyAdapter(ArrayList<CompanyInfo> companies, CompanyNameDao companyNameDao, AutoCompleteTextView companyEdit) {
            this.companies = companies;
            // Both fields start as the same list; they become separate lists once a filter
            // publishes a non-empty-prefix result.
            this.allCompanies = companies;
            this.companyNameDao = companyNameDao;
            this.companyEdit = companyEdit;
        }

        public static ArrayList<CompanyInfo> getCompanies(CompanyAdapter adapter) {
            return adapter.companies;
        }

        @Override
        public int getCount() {
            return companies.size();
        }

        @Override
        public Filter getFilter() {
            // One filter instance is created on first request and reused.
            if (filter == null) {
                filter = new CompanyFilter();
            }
            return filter;
        }

        @Override
        public Object getItem(int position) {
            return companies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            ViewHolder2 holder;
            // Recycled rows reuse the holder stored in their tag, so only newly inflated rows look
            // up their child views.
            if (convertView != null) {
                holder = (ViewHolder2) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.second_reserve_history_item, parent, false);
                holder = new ViewHolder2();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_history_name);
                holder.delButton = convertView.findViewById(R.id.ll_del_item_history);
                convertView.setTag(holder);
            }
            CompanyInfo info = companies.get(position);
            // The name is kept in the tag so that tapping the row fills the field with this row's
            // name and closes the dropdown.
            holder.nameText.setTag(info.getCompanyName());
            holder.nameText.setText(info.getCompanyName());
            holder.nameText.setOnClickListener(v -> {
                companyEdit.setText((String) v.getTag());
                companyEdit.setSelection(((String) v.getTag()).length());
                companyEdit.dismissDropDown();
            });
            holder.delButton.setOnClickListener(v -> {
                // Delete removes the name from the database and from the shown list, and also from
                // the full history when a filter has made them separate lists, so the name does
                // not return on the next filter pass.
                companyNameDao.delete(companies.get(position).getCompanyName());
                CompanyInfo removed = companies.remove(position);
                if (companies != allCompanies) {
                    allCompanies.remove(removed);
                }
                notifyDataSetChanged();
            });
            return convertView;
        }

        public class ViewHolder2 {
            public TextView nameText;
            public LinearLayout delButton;
        }

        public class CompanyFilter extends Filter {

            /**
             * An empty prefix returns the whole list. Otherwise null entries and empty names are
             * skipped, and names are kept only when they start with the prefix, ignoring case.
             */
            @Override
            public FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                if (prefix == null || prefix.length() == 0) {
                    // With no prefix the full history list itself is published, so companies and
                    // allCompanies become the same list again.
                    ArrayList<CompanyInfo> list = allCompanies;
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<CompanyInfo> values = allCompanies;
                    final int count = values.size();
                    // Matches go into a new list, so allCompanies stays intact for later passes.
                    final ArrayList<CompanyInfo> newValues = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        CompanyInfo value = values.get(i);
                        if (value != null && !TextUtils.isEmpty(value.getCompanyName()) && value.getCompanyName().toLowerCase().startsWith(prefixString)) {
                            newValues.add(value);
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list becomes the filter result; when there are no matches the adapter
                // reports itself invalidated rather than changed.
                companies = (ArrayList<CompanyInfo>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}

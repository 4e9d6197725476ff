/*
 * Shows an editable form row for each profile entry, picking a plain, email or phone layout from
 * the entry's type id. Every bind installs a text watcher that writes the field's trimmed text
 * back into the entry's value, so the list itself holds the edits. It also stores the bound
 * EditText on the entry in etError. Phone rows keep the value as the selected country's dialing
 * code followed by the national number. Binding parses the stored value, selects its country in
 * the flag spinner and fills in only the national part, and both the watcher and the spinner
 * rebuild the value.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.alvarix.app.R;
import io.alvarix.app.contact.CountryInfo;
import io.alvarix.app.contact.CountrySpinnerAdapter;
import io.alvarix.app.contact.CountryUtil;
import io.alvarix.app.model.db.component.ProjectProfileEntry;

import java.util.ArrayList;

public class ProfileEntryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ProjectProfileEntry> list;
    private LayoutInflater layoutInflater;

    public ProfileEntryAdapter(Context context, ArrayList<ProjectProfileEntry> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the entry type id returned by getItemViewType. Email rows reuse the plain
        // layout, and any type other than PHONE or EMAIL gets it too.
        ProjectProfileEntry.Type type = ProjectProfileEntry.Type.getById(viewType);
        switch (type) {

            case TEXT:
            default: {
                return new TextViewHolder(layoutInflater.inflate(R.layout.activity_project_profile_et, parent, false));
            }

            case PHONE: {
                PhoneViewHolder phoneViewHolder = new PhoneViewHolder(layoutInflater.inflate(R.layout.activity_project_profile_et_phone, parent, false));
                return phoneViewHolder;
            }

            case EMAIL: {
                return new EmailViewHolder(layoutInflater.inflate(R.layout.activity_project_profile_et, parent, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        ProjectProfileEntry item = getItem(position);

        // Email and phone holders extend TextViewHolder, so they must be tested before it.
        if (viewHolder instanceof EmailViewHolder) {

            EmailViewHolder holder = (EmailViewHolder) viewHolder;
            setEtProperty(item, holder, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        } else if (viewHolder instanceof PhoneViewHolder) {

            PhoneViewHolder holder = (PhoneViewHolder) viewHolder;
            // fillValue is false so the stored value, which includes the country code, is not
            // typed into the field; the field is filled further down with the national part only.
            setEtProperty(item, holder, InputType.TYPE_CLASS_PHONE, false, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String countryISOCode = getCountryIsoNumericCode(holder.spFlag);
                    String number = holder.etEntry.getText().toString().trim();
                    if (TextUtils.isEmpty(number)) {
                        item.value = "";
                    } else {
                        // For example, code "+1" and typed "6465550177" give "+16465550177";
                        // clearing the field stores an empty value, not the bare code.
                        item.value = (countryISOCode + number);
                    }
                }
            });

            holder.spFlag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Changing the flag rebuilds the value from the new code and the current text
                    // without any typing.
                    String countryISOCode = getCountryIsoNumericCode(holder.spFlag);
                    String number = holder.etEntry.getText().toString().trim();
                    if (TextUtils.isEmpty(number)) {
                        item.value = "";
                    } else {
                        item.value = (countryISOCode + number);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            Phonenumber.PhoneNumber number = getNumber(item.value);

            // The country adapter is set only the first time; the selection is set on every bind.
            if (holder.spFlag.getAdapter() == null) {
                CountrySpinnerAdapter countrySpinnerAdapter = new CountrySpinnerAdapter(context, CountryUtil.getInstance(context).getList());
                holder.spFlag.setAdapter(countrySpinnerAdapter);
            }

            String deviceCountryCode = CountryUtil.getInstance(context).getCountryCode();
            // Selecting with animate false picks the stored number's country, else the device
            // country, and falls back to the first country when no match is found.
            setCountry(holder.spFlag, number == null ? deviceCountryCode
                    : PhoneNumberUtil.getInstance().getRegionCodeForNumber(number));

            // Filled after the country is selected, so the text watcher stores that country's code.
            if (number != null) {
                // The new watcher is already attached, so this setText rewrites item.value from
                // the selected code plus the national number.
                holder.etEntry.setText(PhoneNumberUtil.getInstance().getNationalSignificantNumber(number));
            } else {
                holder.etEntry.setText("");
            }

        } else if (viewHolder instanceof TextViewHolder) {
            TextViewHolder holder = (TextViewHolder) viewHolder;
            setEtProperty(item, holder, InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        }
    }

    /**
     * The stored value (country code plus number, e.g. "+16465550177") parsed, or null when it is
     * empty or not a number.
     */
    private Phonenumber.PhoneNumber getNumber(String phoneNumber) {
        try {
            // Parsing with a null default region accepts only numbers in international form
            // starting with "+"; anything else throws and yields null.
            return TextUtils.isEmpty(phoneNumber) ? null : PhoneNumberUtil.getInstance().parse(phoneNumber, null);
        } catch (NumberParseException e) {
            return null;
        }
    }


    private String getCountryIsoNumericCode(Spinner spinner) {

        // The code comes from the CountryInfo at the spinner's selected position; without a
        // CountrySpinnerAdapter the "+91" default is returned.
        if (spinner.getAdapter() != null && spinner.getAdapter() instanceof CountrySpinnerAdapter) {
            CountryInfo countryInfo = ((CountrySpinnerAdapter) spinner.getAdapter()).getItem(spinner.getSelectedItemPosition());
            return countryInfo.getCountryIsoNumericCode();
        }

        return "+91";
    }

    /**
     * Linear, case-insensitive search on the alpha code. It returns 0 for an empty code or no
     * match, never −1, so setCountry always applies a selection.
     */
    private int getCountryInFo(String code, ArrayList<CountryInfo> listCountryInfo) {

        if (TextUtils.isEmpty(code)) {
            return 0;
        }

        int size = listCountryInfo.size();

        for (int i = 0; i < size; i++) {
            if (listCountryInfo.get(i).getCountryIsoAlphaCode().equalsIgnoreCase(code)) {
                return i;
            }
        }

        return 0;
    }

    private void setCountry(Spinner spCountry, String code) {
        int index = getCountryInFo(code, CountryUtil.getInstance(context).getList());
        if (index > -1) {
            spCountry.setSelection(index, false);
        }
    }

    private void setEtProperty(ProjectProfileEntry item, TextViewHolder holder, int inputType) {
        // Plain and email rows: the field is filled from the stored value and each edit stores the
        // trimmed text.
        setEtProperty(item, holder, inputType, true, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String action = holder.etEntry.getText().toString().trim();
                item.value = (action);
            }
        });
    }

    private void setEtProperty(ProjectProfileEntry item, TextViewHolder holder, int inputType, boolean fillValue, TextWatcher textWatcher) {
        // Required entries get a trailing star in the hint, so "Email" becomes "Email*".
        String title = item.title + (item.required ? "*" : "");
        holder.tilEntry.setHint(title);

        holder.etEntry.setInputType(inputType);

        holder.etEntry.setEnabled(item.editable);
        // The previous watcher must go before setText; otherwise filling this row would write its
        // text into the entry bound earlier to this recycled holder.
        if (holder.textWatcher != null) {
            holder.etEntry.removeTextChangedListener(holder.textWatcher);
        }
        if (fillValue) {
            if (!TextUtils.isEmpty(item.value)) {
                holder.etEntry.setText(item.value);
            } else {
                holder.etEntry.setText("");
            }
        }

        // Each bind replaces the watcher added by the previous bind of a recycled holder.
        holder.etEntry.addTextChangedListener(textWatcher);
        holder.textWatcher = textWatcher;

        // Each bind points the entry at the field now showing it.
        item.etError = holder.etEntry;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Read back by Type.getById in onCreateViewHolder to pick the layout.
        return getItem(position).type.id;
    }

    private ProjectProfileEntry getItem(int position) {
        return list.get(position);
    }

    /**
     * Text View
     */

    class TextViewHolder extends RecyclerView.ViewHolder {

        TextInputLayout tilEntry;
        EditText etEntry;
        TextWatcher textWatcher;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            tilEntry = itemView.findViewById(R.id.entry_layout);
            etEntry = itemView.findViewById(R.id.et_entry);
        }
    }

    /**
     * A subclass so setEtProperty can handle phone rows; its layout must also hold the flag
     * spinner.
     */
    class PhoneViewHolder extends TextViewHolder {

        Spinner spFlag;

        public PhoneViewHolder(@NonNull View itemView) {
            super(itemView);
            spFlag = itemView.findViewById(R.id.spinner_flag);
        }
    }

    class EmailViewHolder extends TextViewHolder {

        public EmailViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

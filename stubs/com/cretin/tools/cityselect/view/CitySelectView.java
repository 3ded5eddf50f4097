/*
 * Turns the bound city lists into one flat row list of section titles and cities, rebuilt on each
 * bindData call and each edit of the search box. A non-empty query drops the sections and keeps
 * only entries of all cities whose name contains the trimmed text. Title rows are disabled and
 * drawn grey, so only city rows report a tap to the listener, while the cancel text reports
 * onSelectCancel.
 */
package com.cretin.tools.cityselect.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cretin.tools.cityselect.callback.OnCitySelectListener;
import com.cretin.tools.cityselect.model.CityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CitySelect's CitySelectView, built in code: a search box with a cancel button over
 * a list with the sections current city, history, hot cities and all cities. Typing filters all
 * cities by name. Tapping a city reports it to the OnCitySelectListener.
 */
public class CitySelectView extends LinearLayout {

    private final EditText searchView;
    private final RowAdapter adapter = new RowAdapter();
    private OnCitySelectListener listener;
    private List<CityModel> allCities = new ArrayList<>();
    private List<CityModel> hotCities = new ArrayList<>();
    private List<CityModel> historyCities = new ArrayList<>();
    private CityModel currentCity;

    public CitySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(10);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        searchView = new EditText(context);
        searchView.setSingleLine(true);
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                rebuild();
            }
        });
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setPadding(pad, pad, 0, pad);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectCancel();
                }
            }
        });
        bar.addView(searchView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(cancel);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = adapter.getItem(position);
                if (row instanceof CityModel && listener != null) {
                    listener.onCitySelect((CityModel) row);
                }
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setSearchTips(String tips) {
        searchView.setHint(tips);
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public void bindData(List<CityModel> all, List<CityModel> hot, CityModel current, List<CityModel> history) {
        allCities = all == null ? new ArrayList<CityModel>() : all;
        hotCities = hot == null ? new ArrayList<CityModel>() : hot;
        historyCities = history == null ? new ArrayList<CityModel>() : history;
        currentCity = current;
        rebuild();
    }

    /** Rows: section titles (String) and cities (CityModel). */
    private void rebuild() {
        List<Object> rows = new ArrayList<>();
        String key = searchView.getText().toString().trim();
        if (key.isEmpty()) {
            if (currentCity != null && currentCity.getCityName() != null) {
                rows.add("当前城市");
                rows.add(currentCity);
            }
            addSection(rows, "历史记录", historyCities);
            addSection(rows, "热门城市", hotCities);
            addSection(rows, "全部城市", allCities);
        } else {
            for (CityModel city : allCities) {
                if (city.getCityName() != null && city.getCityName().contains(key)) {
                    rows.add(city);
                }
            }
        }
        adapter.rows = rows;
        adapter.notifyDataSetChanged();
    }

    private static void addSection(List<Object> rows, String title, List<CityModel> cities) {
        if (!cities.isEmpty()) {
            rows.add(title);
            rows.addAll(cities);
        }
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final class RowAdapter extends BaseAdapter {
        List<Object> rows = new ArrayList<>();

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof CityModel ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position) instanceof CityModel;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            Object row = rows.get(position);
            if (row instanceof CityModel) {
                view.setText(((CityModel) row).getCityName());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setTextColor(Color.BLACK);
                view.setBackgroundColor(Color.WHITE);
                view.setPadding(dp(16), dp(12), dp(16), dp(12));
            } else {
                view.setText((String) row);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                view.setTextColor(Color.GRAY);
                view.setBackgroundColor(0xFFF2F2F2);
                view.setPadding(dp(16), dp(6), dp(16), dp(6));
            }
            return view;
        }
    }
}

/*
 * Shows a list of cities in a drawer popup. onCreate finds the list view, gives it a linear layout
 * and a CityListAdapter, and passes each row click on as a position to the optional
 * OnItemClickListener. setData later hands a new list to that same adapter, so data reaches the
 * screen only after onCreate has run.
 */
package com.zallavio.chengjiao.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.bean.CityBean;
import com.zallavio.chengjiao.ui.adapter.CityListAdapter;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class CityListPop extends DrawerPopupView {

    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;
    private CityListAdapter adapter;
    private Context context;

    public CityListPop(Context context){
        super(context);
        this.context=context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.city_list_popup;
    }

    @Override
    protected void onCreate() {
        recyclerView=findViewById(R.id.rl_city_list);
        adapter=new CityListAdapter(R.layout.item_change_city_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The listener is read when the click happens, so it can be set before or after the popup
        // is created.
        adapter.setOnItemClick((view, position) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * 设置数据
     * @param data 城市列表，为空时显示空列表
     */
    public void setData(ArrayList<CityBean> data){
        // The adapter exists only after onCreate, so data passed before that is dropped rather
        // than kept.
        if(adapter==null){
            return;
        }
        // Null becomes an empty list, which clears the rows instead of failing.
        if(data==null){
            data=new ArrayList<>();
        }
        adapter.notifyDataChanged(data,true);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener=listener;
    }

    public interface OnItemClickListener{
        /**
         * 点击事件
         * @param pos  点击位置
         */
        void onItemClick(int pos);
    }


    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int dp2Px(float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which is
        // cast to 28.
        return (int) (value * scale + 0.5f);
    }
}

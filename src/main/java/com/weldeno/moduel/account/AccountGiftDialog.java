/*
 * Shows the gift centre with two tabs, all gifts and the player's own gifts. Each tab has a list
 * backed by its own adapter, plus a no-data panel. Each tab tap clears its list, fetches it again
 * through UserRequestApi while a loading indicator shows, and rebuilds beans from the JSON array.
 * Afterwards it shows either the list or the no-data panel. A 100 ms CountDownTimer started in
 * initDialog makes the first all-gifts load. Tapping an all-gifts item opens
 * AccountGiftDetailsDialog unless that gift is used up or has status "1".
 */
package com.weldeno.moduel.account;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.adapter.GiftAdapter;
import com.weldeno.moduel.account.adapter.MyGiftAdapter;
import com.weldeno.moduel.account.bean.GiftBean;
import com.weldeno.moduel.account.bean.MyGiftBean;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountGiftDialog extends BaseDialog implements View.OnClickListener {
    //全部礼包
    private TextView allGiftBtn;
    //我的礼包
    private TextView myGiftBtn;
    //全部礼包页面
    private ConstraintLayout allGiftLayout;
    //我的礼包页面
    private ConstraintLayout myGiftLayout;
    //返回图标
    private ImageView backImg;
    //礼包列表
    private GiftAdapter adapter;
    //我的礼包列表
    private MyGiftAdapter myGiftAdapter;
    //全部没有数据
    private ConstraintLayout  allGiftNoData;
    //我的无数据
    private ConstraintLayout myGiftNoData;

    /**
     * These list objects go to the adapters in initDialog and are refilled in place. Calling clear
     * and add on them therefore changes what the adapters hold.
     */
    private List<GiftBean> giftList = new ArrayList<>();
    private List<MyGiftBean> myGiftList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MuuRecyclerView myGiftRecycerView;
    private CountDownTimer countDownTimer;
    /**
     * Refers to this dialog itself. The details dialog receives this dialog as its IDialogAction,
     * not the constructor argument.
     */
    private IDialogAction iDialogAction = this;
    private AccountGiftDialog giftDialog = this;

    /**
     * Only the activity is taken from iDialogAction. The argument itself is not stored.
     */
    public AccountGiftDialog(IDialogAction iDialogAction){
        super(iDialogAction.getActivity(),"ch_account_gift_dialog");
    }

    @Override
    protected void initDialog() {
        allGiftBtn = getView("all_gift_tv");
        myGiftBtn = getView("my_gift_tv");
        allGiftLayout = getView("all_gift_conlayout");
        myGiftLayout = getView("my_gift_conlayout");
        recyclerView = getView("gift_recycler_view");
        myGiftRecycerView = getView("my_gift_recycler_view");
        backImg = getView("gift_dialog_back");
        allGiftNoData = getView("allGift_nodata");
        myGiftNoData = getView("myGift_nodata");

        adapter = new GiftAdapter(giftList,activity);
        myGiftAdapter = new MyGiftAdapter(myGiftList,activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myGiftRecycerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        myGiftRecycerView.setAdapter(myGiftAdapter);

        setListener();
        allGiftBtn.setOnClickListener(this);
        myGiftBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);

        // The all-gifts tab starts selected, matching the list the timer loads.
        allGiftBtn.setSelected(true);
        myGiftBtn.setSelected(false);
        // The timer is built once per instance. Its length and interval are both 100 ms, so
        // onFinish runs about 100 ms after start and makes the first all-gifts load after
        // initDialog has returned.
        if(countDownTimer == null){
            countDownTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    getAllGiftInfoRequest();
                }
            };
        }
        countDownTimer.start();
    }
    private void setListener(){
        adapter.setOnItemClick(new GiftAdapter.OnIteamClickListener() {
            @Override
            public void onItemClick(int postion, List<GiftBean> giftBeans) {
                // Details open only if the surplus is not "0" and the status is not "1". Surplus
                // "0" or status "1" makes the tap do nothing.
                if (!(TextUtils.equals(giftBeans.get(postion).getSurplusQuantity(),"0") || TextUtils.equals(giftBeans.get(postion).getGiftStatus(),"1"))){
                    new AccountGiftDetailsDialog(giftDialog,iDialogAction,giftBeans.get(postion)).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == allGiftBtn){
             allGiftLayout.setVisibility(View.VISIBLE);
             myGiftLayout.setVisibility(View.GONE);
             allGiftBtn.setSelected(true);
             myGiftBtn.setSelected(false);
             // Each tab tap fetches again, even when that tab is already showing.
             getAllGiftInfoRequest();
        }else if (v == myGiftBtn){
            allGiftLayout.setVisibility(View.GONE);
            myGiftLayout.setVisibility(View.VISIBLE);
            allGiftBtn.setSelected(false);
            myGiftBtn.setSelected(true);
            getMyGiftInfo();
        }else if (v == backImg){
           dismiss();
        }
    }

    /**
     * 获取全部礼包请求
     */
    public void getAllGiftInfoRequest(){
        // Clearing and notifying at once empties the visible list while the request runs, so old
        // rows never mix with new ones.
        if(giftList != null){
            giftList.clear();
            adapter.notifyDataSetChanged();
        }
        LoadingDialog.start(activity);
        UserRequestApi.getAllGiftInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {

                LoadingDialog.stop();
                try {
                    // A null or empty array shows the no-data panel and hides the list.
                    if (data!=null && (data.length()>0)){
                        for (int i=0;i < data.length();i++){
                            GiftBean giftBean = new GiftBean();
                            // getString throws JSONException when a key is missing. Because the
                            // catch surrounds the whole loop, beans added before the bad item stay
                            // in the list. In that case setDataList, the notify and the visibility
                            // switch are all skipped.
                            giftBean.setGiftId(data.getJSONObject(i).getString("gift_id"));
                            giftBean.setGiftName(data.getJSONObject(i).getString("gift_name"));
                            giftBean.setStartTime(data.getJSONObject(i).getString("start_time"));
                            giftBean.setEndTime(data.getJSONObject(i).getString("end_time"));
                            giftBean.setGiftDescription(data.getJSONObject(i).getString("gift_description"));
                            giftBean.setGetCondition(data.getJSONObject(i).getString("get_condition"));
                            giftBean.setSurplusQuantity(data.getJSONObject(i).getString("surplus_quantity"));
                            giftBean.setGiftStatus(data.getJSONObject(i).getString("status"));
                            giftList.add(giftBean);
                        }
                        // setDataList gets the same list the adapter was built with, then the
                        // notify redraws it.
                        adapter.setDataList(giftList);
                        adapter.notifyDataSetChanged();
                        allGiftNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        allGiftNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int code, String message) {

                // On failure the list stays cleared, and neither the list nor the no-data panel
                // changes visibility.
                LoadingDialog.stop();
                CHToast.show(activity,message);
            }
        });
    }

    /**
     * 获取我的礼包信息
     */
    private void getMyGiftInfo(){
        if (myGiftList!=null){
            myGiftList.clear();
            myGiftAdapter.notifyDataSetChanged();
        }
        LoadingDialog.start(activity);
        UserRequestApi.getMyGiftInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                LoadingDialog.stop();
                if (data!=null && (data.length()>0)){
                    for (int i=0;i < data.length();i++){
                        MyGiftBean myGiftBean = new MyGiftBean();
                        // Here the try covers a single item. A missing key leaves that bean partly
                        // filled, but it is still added and the loop goes on.
                        try {
                            myGiftBean.setGiftId(data.getJSONObject(i).getString("gift_id"));
                            myGiftBean.setGiftName(data.getJSONObject(i).getString("gift_name"));
                            myGiftBean.setStartTime(data.getJSONObject(i).getString("start_time"));
                            myGiftBean.setEndTime(data.getJSONObject(i).getString("end_time"));
                            myGiftBean.setGiftDescription(data.getJSONObject(i).getString("gift_description"));
                            // The lbm key holds the gift code, the same key collectGift's reply
                            // uses for the code of a newly claimed gift.
                            myGiftBean.setGiftCode(data.getJSONObject(i).getString("lbm"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        myGiftList.add(myGiftBean);
                    }
                    myGiftAdapter.setMyGiftList(myGiftList);
                    myGiftAdapter.notifyDataSetChanged();
                    myGiftNoData.setVisibility(View.GONE);
                    myGiftRecycerView.setVisibility(View.VISIBLE);
                }else {
                    myGiftNoData.setVisibility(View.VISIBLE);
                    myGiftRecycerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void failed(int code, String message) {

                LoadingDialog.stop();
                CHToast.show(activity,message);
            }
        });
    }
}

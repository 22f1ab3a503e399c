/*
 * Shows a gift center with two tabs, all gifts and the user's own gifts, inside an SDK dialog.
 * newInstance records the host dialog and the starting tab in static fields. onCreateView then
 * inflates a portrait or landscape layout, and initFragment wires two grid lists, the tab buttons
 * and the back button. A short timer triggers the first switchGiftInfo call, which toggles the two
 * panels and fetches that tab's data through UserRequestApi. Each fetch clears its list, shows a
 * loading dialog, and on reply either fills the list from a JSON array or shows the empty-state
 * view.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.MuuRecyclerView;
import com.weldeno.moduel.account.ReceiveGiftDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.GiftAdapter;
import com.weldeno.moduel.account.adapter.MyGiftAdapter;
import com.weldeno.moduel.account.bean.GiftBean;
import com.weldeno.moduel.account.bean.MyGiftBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @discription 礼包中心FragMent
 */

public class GiftFragment extends Fragment implements View.OnClickListener{
    /**
     * Both dialog holders are static and shared by every instance. newInstance sets only the one
     * matching the dialog's type and clears the other, so at most one is non-null.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;
    private static Fragment mFragment;
    private TextView allGiftBtn;
    private TextView myGiftBtn;
    private ConstraintLayout allGiftLayout;
    private ConstraintLayout myGiftLayout;
    private ConstraintLayout allGiftNoData,myGiftNoData;
    private RecyclerView recyclerView;
    private MuuRecyclerView myGiftRecycerView;
    /**
     * The same list object is handed to the adapter in initFragment and refilled in place by each
     * fetch, so clear and add change what the adapter shows.
     */
    private List<GiftBean> giftList = new ArrayList<>();
    private GiftAdapter adapter;
    private CountDownTimer countDownTimer;
    /**
     * Static, so the tab chosen by the latest newInstance call is the one every instance opens
     * with; it is read when the start-up timer finishes.
     */
    private static boolean isAllGift;
    private LinearLayout backBtn;

    private MyGiftAdapter myGiftAdapter;
    private List<MyGiftBean> myGiftList = new ArrayList<>();

    /**
     * Must run before the fragment is shown, since the back button and the first tab read the
     * statics it sets. A dialog of neither type leaves both holders unchanged.
     */
    public static GiftFragment newInstance(DialogFragment dialog,boolean isAll){
        isAllGift = isAll;
        if (dialog instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialog;
            sdkPorDialog = null;
        } else if (dialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) dialog;
            sdkDialog = null;
        }
        GiftFragment fragment = new GiftFragment();
        // Holds the most recently created fragment. Item clicks hand ReceiveGiftDialog the
        // fragment whose list was tapped instead.
        mFragment = fragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Portrait uses the _por layout; any other orientation value falls back to the landscape
        // layout.
        View view = inflater.inflate(SdkSession.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.layout.muu_fragment_gift_por: R.layout.muu_fragment_gift, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view){
        allGiftBtn = view.findViewById(R.id.all_gift_tv);
        myGiftBtn = view.findViewById(R.id.my_gift_tv);
        allGiftLayout = view.findViewById(R.id.all_gift_conlayout);
        myGiftLayout = view.findViewById(R.id.my_gift_conlayout);
        recyclerView = view.findViewById(R.id.gift_recycler_view);
        myGiftRecycerView = view.findViewById(R.id.my_gift_recycler_view);
        allGiftNoData = view.findViewById(R.id.allGift_nodata);
        myGiftNoData = view.findViewById(R.id.myGift_nodata);
        backBtn = view.findViewById(R.id.gift_linear_layout_back);
        adapter = new GiftAdapter(giftList, getActivity());
        myGiftAdapter = new MyGiftAdapter(myGiftList, getActivity());
        // Orientation value 2 gives three columns per row in both grids; any other value gives
        // two.
        if (SdkSession.getInstance().getOrientation()==2){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            myGiftRecycerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            myGiftRecycerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        recyclerView.setAdapter(adapter);
        myGiftRecycerView.setAdapter(myGiftAdapter);
        setListener();
        allGiftBtn.setOnClickListener(this);
        myGiftBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // The timer is built once per instance but started on each view creation. After about 100
        // ms, onFinish loads the tab named by isAllGift, so the first request runs after
        // onCreateView has returned rather than inside it.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    switchGiftInfo(isAllGift);
                }
            };
        }
        countDownTimer.start();
    }

    private void setListener(){
        adapter.setOnItemClick(new GiftAdapter.OnIteamClickListener() {
            @Override
            public void onItemClick(int postion, List<GiftBean> bean) {
                // Uses the list the adapter passes with the click, so postion indexes the
                // adapter's current data; the dialog gets this fragment and the tapped gift's id.
                new ReceiveGiftDialog(GiftFragment.this, getActivity(), bean.get(postion).getGiftId()).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab button refetches on every tap, even when that tab is already shown.
        if (v == allGiftBtn){
            switchGiftInfo(true);
        } else if (v == myGiftBtn){
            switchGiftInfo(false);
        } else if (v == backBtn){
            // Only the back button is debounced with isFastClick; a second tap that comes too
            // quickly is dropped.
            if (ViewUtil.isFastClick()) return;
            // newInstance keeps only one of the two dialogs set.
            if (sdkDialog != null) {
                sdkDialog.setModelClick(0);
                sdkDialog.replaceFragment(10);
            }
            if (sdkPorDialog != null) {
                sdkPorDialog.setModelClick(0);
                sdkPorDialog.replaceFragment(10);
            }
        }
    }

    /**
     * 切换礼包信息
     * @param gift
     */
    private void switchGiftInfo(boolean gift){
        // Shows one panel, hides the other and marks the matching tab as selected for its drawable
        // state, then reloads that panel's data.
        if (gift) {
            allGiftLayout.setVisibility(View.VISIBLE);
            myGiftLayout.setVisibility(View.GONE);
            allGiftBtn.setSelected(true);
            myGiftBtn.setSelected(false);
            getAllGiftInfoRequest();
        } else {
            allGiftLayout.setVisibility(View.GONE);
            myGiftLayout.setVisibility(View.VISIBLE);
            allGiftBtn.setSelected(false);
            myGiftBtn.setSelected(true);
            getMyGiftInfo();
        }
    }

    /**
     * 获取所有礼包信息
     */
    public void getAllGiftInfoRequest() {
        // Clearing and notifying first empties the grid while the request is in flight, so a reply
        // never appends to old items.
        if (giftList != null){
            giftList.clear();
            adapter.notifyDataSetChanged();
        }
        LoadingDialog.start(getActivity());
        UserRequestApi.getAllGiftInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                LoadingDialog.stop();
                // getString throws JSONException when a key is absent; the whole reply is then
                // shown as no data, though entries parsed before that one stay in giftList.
                try {
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            GiftBean bean = new GiftBean();
                            bean.setGiftId(data.getJSONObject(i).getString("gift_id"));
                            bean.setGiftName(data.getJSONObject(i).getString("gift_name"));
                            bean.setStartTime(data.getJSONObject(i).getString("start_time"));
                            bean.setEndTime(data.getJSONObject(i).getString("end_time"));
                            bean.setGiftDescription(data.getJSONObject(i).getString("gift_description"));
                            bean.setGetCondition(data.getJSONObject(i).getString("get_condition"));
                            bean.setSurplusQuantity(data.getJSONObject(i).getString("surplus_quantity"));
                            bean.setGiftStatus(data.getJSONObject(i).getString("status"));
                            giftList.add(bean);
                        }
                        // The adapter already holds giftList, so setDataList gets the same list
                        // and notifyDataSetChanged redraws it.
                        adapter.setDataList(giftList);
                        adapter.notifyDataSetChanged();
                        allGiftNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        allGiftNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    allGiftNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(int code, String error) {
                LoadingDialog.stop();
                // Failure shows the empty-state view plus a toast with the error text from the
                // request.
                allGiftNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                CHToast.show(getActivity(), error);
            }
        });
    }

    /**
     * 获取我的礼包信息
     */
    private void getMyGiftInfo(){
        if (myGiftList != null){
            myGiftList.clear();
            myGiftAdapter.notifyDataSetChanged();
        }
        LoadingDialog.start(getActivity());
        UserRequestApi.getMyGiftInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                LoadingDialog.stop();
                if (data != null && data.length() > 0) {
                    // Each item gets its own try, so a missing key leaves that bean only partly
                    // filled, but it is still added; the list always ends with data.length()
                    // entries. Example: three items where the second lacks lbm give three beans,
                    // the second without a gift code.
                    for (int i = 0; i < data.length(); i++) {
                        MyGiftBean bean = new MyGiftBean();
                        try {
                            bean.setGiftId(data.getJSONObject(i).getString("gift_id"));
                            bean.setGiftName(data.getJSONObject(i).getString("gift_name"));
                            bean.setStartTime(data.getJSONObject(i).getString("start_time"));
                            bean.setEndTime(data.getJSONObject(i).getString("end_time"));
                            bean.setGiftDescription(data.getJSONObject(i).getString("gift_description"));
                            bean.setGiftCode(data.getJSONObject(i).getString("lbm"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        myGiftList.add(bean);
                    }
                    myGiftAdapter.setMyGiftList(myGiftList);
                    myGiftAdapter.notifyDataSetChanged();
                    myGiftNoData.setVisibility(View.GONE);
                    myGiftRecycerView.setVisibility(View.VISIBLE);
                } else {
                    myGiftNoData.setVisibility(View.VISIBLE);
                    myGiftRecycerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(int code, String error) {
                // Failure only stops the loading dialog and shows a toast; the panel keeps its
                // cleared grid and whatever empty-state visibility it had.
                LoadingDialog.stop();
                CHToast.show(getActivity(), error);
            }
        });
    }

}

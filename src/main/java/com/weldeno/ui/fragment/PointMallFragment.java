/*
 * Runs the point mall screen: a horizontal strip of goods categories above a grid of goods.
 * onCreateView picks a portrait or landscape layout from the SdkSession orientation, then
 * initFragment binds both adapters with this fragment as their click listener and requests the
 * category list. The first category returned is marked selected and its goods are fetched at once
 * through getGoodsTypeList. Tapping another category moves the selection with modifyTypeData and
 * fetches the goods at that index. Tapping a goods item builds an auto-login address from session
 * data and passes it to WebviewUtils.isOpenByBrowser.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.bean.GoodsType;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnGoodsTypeListener;
import com.weldeno.listener.OnPointMallItemListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.GoodsTypeAdapter;
import com.weldeno.moduel.account.adapter.PointMallAdapter;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城画面
 */
public class PointMallFragment extends Fragment implements OnPointMallItemListener, OnGoodsTypeListener {

    private Activity mActivity;
    private RecyclerView recyclerView,typeRecyclerView;
    /**
     * Static, so the dialog given to the latest newInstance call is shared by every instance of
     * this fragment. Each call sets at most one of these two fields and leaves the other as it
     * was.
     */
    private static CustomerPorSdkDialog porSdkDialog;
    private static CustomerSdkDialog sdkDialog;
    /**
     * Null until the first goods load creates it; later loads clear and refill this same instance.
     */
    private List<PointMallBean> goodsList;
    /**
     * Null until the category request succeeds. Its indexes match the positions passed to
     * onTypeClick and getGoodsTypeList.
     */
    private List<GoodsType> typeList;
    private PointMallAdapter adapter;
    private GoodsTypeAdapter typeAdapter;


    /**
     * Only a CustomerPorSdkDialog or a CustomerSdkDialog is stored; any other DialogFragment, or
     * null, leaves both static fields unchanged.
     */
    public static PointMallFragment newInstance(DialogFragment dialogFragment) {
        PointMallFragment fragment = new PointMallFragment();
        if (dialogFragment instanceof CustomerPorSdkDialog){
            porSdkDialog = (CustomerPorSdkDialog) dialogFragment;
        }else if (dialogFragment instanceof CustomerSdkDialog){
            sdkDialog = (CustomerSdkDialog) dialogFragment;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation = SdkSession.getInstance().getOrientation();
        // Orientation 1 selects the _por layout and any other value the default one; both layouts
        // must contain the two RecyclerView ids read in initFragment.
        View view = inflater.inflate(orientation==1?R.layout.muu_fragment_point_mall_por:R.layout.muu_fragment_point_mall, container, false);
        initFragment(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private void initFragment(View view){
        recyclerView = view.findViewById(R.id.recyclerview_point_mall);
        typeRecyclerView = view.findViewById(R.id.point_mall_type_recyclerview);
        // Both lists are still null at this point; the adapters receive filled lists later through
        // setNewData.
        adapter = new PointMallAdapter(mActivity,goodsList);
        typeAdapter = new GoodsTypeAdapter(mActivity,typeList);
        adapter.setOnPointMallItemListener(this);
        typeAdapter.setTypeItemListener(this);
        // Orientation 2 gives a three-column grid, and any other value gives two columns.
        if (SdkSession.getInstance().getOrientation()==2){
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity,3));
        }else {
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity,2));
        }
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(adapter);
        typeRecyclerView.setAdapter(typeAdapter);
        // Stopped in the category callback. When the first category triggers getGoodsTypeList, the
        // goods request runs its own start and stop pair.
        LoadingDialog.start(mActivity);
        UserRequestApi.getMallType(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                LoadingDialog.stop();
                // The list is reused if it exists, so a second category response replaces the old
                // entries instead of adding to them.
                if (typeList!=null){
                    typeList.clear();
                }else {
                    typeList = new ArrayList<>();
                }
                try {
                    if (data!=null&&data.length()>0){
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // Each entry needs an int "type" and a "name". A JSONException ends
                            // the loop, skips setNewData and leaves only the categories parsed
                            // before it in typeList.
                            int typeId = object.getInt("type");
                            String typeName = object.getString("name");
                            // The first category is created selected and its goods are requested
                            // at once. It is added before the call, so getGoodsTypeList(0) can
                            // read its type id. For example, entries with type 3 then 7 fetch the
                            // goods of type 3, and type 7 starts unselected.
                            if (i==0){
                                GoodsType goodsType = new GoodsType(typeId,typeName,true);
                                typeList.add(goodsType);
                                getGoodsTypeList(i);
                            }else {
                                GoodsType goodsType = new GoodsType(typeId,typeName,false);
                                typeList.add(goodsType);
                            }
                        }
                        // The category strip is refreshed only when the array was non-empty and
                        // fully parsed.
                        typeAdapter.setNewData(typeList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int code, String error) {
                LoadingDialog.stop();
                CHToast.show(mActivity,error);
            }
        });
    }

    @Override
    public void OnItemCliskListener(PointMallBean bean, int position) {
        String url = "";
        // When HOST_RECHARGE_ONLINE is true and MetaDataUtil returns "1" for Service_Type, the
        // base is the saved payment URL with "/" appended; in every other case it is
        // HttpConsts.HOST_RECHARGE.
        if (HttpConsts.HOST_RECHARGE_ONLINE){
            if (TextUtils.equals("1",MetaDataUtil.getKey(mActivity,"Service_Type"))){
                url = SpUtil.getString(mActivity,MuuConsts.SP_PAYMENT_URL,"")+"/";
            }else {
                url =HttpConsts.HOST_RECHARGE;
            }
        }else {
            url = HttpConsts.HOST_RECHARGE;
        }
        // The user id goes through CryptionUtil.encodeMd5 and the token through
        // CryptionUtil.enBase64 before they are placed in the query string.
        String userId = CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId());
        // The final form is base +
        // "login/autoLogin?game_id=…&userid=…&token=…&redirect_type=go_point_shop", with the
        // values appended as they are and no URL encoding at this point.
        WebviewUtils.isOpenByBrowser(getActivity(), true,
                url + "login/autoLogin?game_id=" + SdkSession.getInstance().getAppId()
                        + "&userid=" + userId
                        + "&token=" + CryptionUtil.enBase64(SdkSession.getInstance().getToken())
                        + "&redirect_type=go_point_shop");
    }

    @Override
    public void onTypeClick(int position) {
        // typeAdapter is null until initFragment has run, so clicks that arrive before that are
        // ignored.
        if (typeAdapter!=null){
            // The selection flags change before the goods request, so the tapped tab is
            // highlighted while the goods load.
            typeAdapter.setNewData(modifyTypeData(position));
            if (typeList!=null&& typeList.size()>0) {
                getGoodsTypeList(position);
            }
        }
    }

    /**
     * position indexes typeList, which must hold that index because typeList.get throws otherwise.
     */
    private void getGoodsTypeList(int position){
        LoadingDialog.start(mActivity);
        // Old goods are removed from both the list and the adapter before the request, so the grid
        // stays empty while loading and after an empty response.
        if (goodsList!=null){
            goodsList.clear();
            adapter.clearData();
        }else {
            goodsList = new ArrayList<>();
        }
        UserRequestApi.getGoodsTypeList( typeList.get(position).getTypeId(), new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                LoadingDialog.stop();
                // A null or empty array leaves the grid empty and shows no message.
                if (data!=null){
                    try {
                        if (data.length()>0){
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String goodId = object.getString("id");
                                String goodImg = object.getString("img");
                                String goodName = object.getString("name");
                                String goodContent = object.getString("content");
                                String goodPoint = object.getString("point");
                                String isVirtual = object.getString("is_virtual");
                                String used = object.getString("used");
                                String total = object.getString("total");
                                String money = object.getString("amount");
                                // Numeric fields arrive as strings and go through
                                // Integer.parseInt. A non-numeric value throws
                                // NumberFormatException, which the shared catch handles like a
                                // JSON error: the loop ends before setNewData.
                                int limit = Integer.parseInt(object.getString("limit"));
                                int userLimit = Integer.parseInt(object.getString("user_limit"));
                                int singleLimit = Integer.parseInt(object.getString("single_limit"));
                                int dailyLimit = Integer.parseInt(object.getString("daily_limit"));
                                int payType = Integer.parseInt(object.getString("pay_type"));
                                PointMallBean bean = new PointMallBean(goodId,goodImg,goodName,goodContent, Integer.parseInt(goodPoint)
                                        , Integer.parseInt(isVirtual),Integer.parseInt(used),Integer.parseInt(total),limit,userLimit,
                                        singleLimit,dailyLimit,payType,money);
                                goodsList.add(bean);
                            }
                            // The adapter is refreshed once, after every item has been parsed.
                            adapter.setNewData(goodsList);
                        }
                    }catch (JSONException | NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(int code, String error) {
                LoadingDialog.stop();
                CHToast.show(mActivity,error);
            }
        });
    }

    /**
     * Sets showBottom to true only at position and to false elsewhere, so a single category is
     * marked. For example, position 2 in a list of four gives false, false, true, false. It
     * returns the same typeList instance, or null when no categories have loaded.
     */
    private List<GoodsType> modifyTypeData(int position){

        if (typeList!=null&& typeList.size()>0) {
            for (int i = 0; i < typeList.size(); i++) {
                if (i==position){
                    typeList.get(i).setShowBottom(true);
                }else {
                    typeList.get(i).setShowBottom(false);
                }
            }
        }
        return typeList;
    }

}

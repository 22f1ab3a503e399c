/*
 * Shows the VIP gift table and, for members above level 0, lets the user pick a server and a role
 * to claim a gift. On creation it builds the fixed level-range table, wires the two spinners, and,
 * if the level allows, requests the user's servers with their roles. The response fills
 * serviceInfoList and the server spinner. Each server selection rebuilds the role spinner from
 * that server's roles, and both listeners record the chosen positions. The claim button passes the
 * list and those two positions to VipGiftDialog, so the positions only make sense as indexes into
 * the most recently loaded list.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.VipGiftDialog;
import com.weldeno.moduel.account.adapter.VipRechargeRuleAdapter;
import com.weldeno.moduel.account.bean.Formbean;
import com.weldeno.moduel.account.bean.RoleInfo;
import com.weldeno.moduel.account.bean.ServiceInfo;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP专属礼包
 */
public class VipGiftFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private VipRechargeRuleAdapter adapter;
    /**
     * Static, so it is shared by all instances. It is set only when newInstance receives a
     * portrait host dialog.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    private LinearLayout backLayout;
    private TextView receiveVipGift;
    private Spinner serviceSpinner,roleSpinner;
    private TextView noRoleTv;
    /**
     * Null until the first successful role request, then refilled in place on later responses. Its
     * order matches serviceList, so a server spinner position is also an index into this list.
     */
    private List<ServiceInfo> serviceInfoList;
    /**
     * The server and role name arrays are static and replaced on every load, so all instances see
     * the latest arrays.
     */
    private static String[] serviceList;
    private ArrayAdapter<String> serviceAdapter;
    private static String[] roleSpinnerArray;
    private ArrayAdapter<String> roleAdapter;
    /**
     * Stored in onAttach for use inside request callbacks and spinner listeners.
     */
    private Activity mActivity;
    /**
     * Holds the index last reported by the role spinner, and servicePosition below holds the
     * server spinner's. Both start at 0 and are read when the claim button is pressed.
     */
    private int rolePosition;
    private int servicePosition;

    public VipGiftFragment() {
    }

    public static VipGiftFragment newInstance(DialogFragment sdkFragment) {
        VipGiftFragment fragment = new VipGiftFragment();
        if (sdkFragment instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) sdkFragment;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (SdkSession.getInstance().getOrientation() == 1) {
            view = inflater.inflate(R.layout.muu_fragment_vip_gift_por, container, false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_vip_gift, container, false);
        }
        initFragment(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity =activity;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.vip_gift_recyclerview);
        serviceSpinner=view.findViewById(R.id.service_spinner);
        roleSpinner = view.findViewById(R.id.role_spinner);
        receiveVipGift=view.findViewById(R.id.receive_vip_gift);
        noRoleTv = view.findViewById(R.id.no_role_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setAdapter(adapter);

        receiveVipGift.setOnClickListener(this);
        if (SdkSession.getInstance().getOrientation() == 1) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sdkPorDialog != null) {
                        // The value 2 is the page id this fragment is removed under in the
                        // portrait host.
                        sdkPorDialog.removeFragment(2);
                    }
                }
            });

        }
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the role list each time a server is picked; for example, a server with
                // roles A and B gives a two-entry role spinner. Before any data arrives, the list
                // is null or empty and only the position is stored.
                servicePosition = position;
                if (serviceInfoList != null && serviceInfoList.size()>0) {
                    ServiceInfo serviceInfo = serviceInfoList.get(position);
                    List<RoleInfo> childs = serviceInfo.getRoleList();
                    roleSpinnerArray = new String[childs.size()];
                    for (int i=0; i < childs.size(); i++) {
                        roleSpinnerArray[i] = childs.get(i).getRoleName();
                    }
                    roleAdapter=new ArrayAdapter<>(mActivity, R.layout.muu_spinner_item_bg,roleSpinnerArray);
                    roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    roleSpinner.setAdapter(roleAdapter);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                rolePosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Level "0" hides the claim button and both spinners and makes no request, while the table
        // still shows.
        if (TextUtils.equals(SdkSession.getInstance().getUserLv(),"0")) {
            receiveVipGift.setVisibility(View.GONE);
            serviceSpinner.setVisibility(View.GONE);
            roleSpinner.setVisibility(View.GONE);
        } else {
            // multiFlag is fixed to "2" and the next test compares two equal literals. As a
            // result, every non-zero level reaches the branch that shows all controls and loads
            // roles.
            String multiFlag = "2";
            if (TextUtils.equals(multiFlag, "1")) {
                receiveVipGift.setVisibility(View.VISIBLE);
                serviceSpinner.setVisibility(View.GONE);
                roleSpinner.setVisibility(View.GONE);
            } else if (TextUtils.equals("1", "1")){
                receiveVipGift.setVisibility(View.VISIBLE);
                serviceSpinner.setVisibility(View.VISIBLE);
                roleSpinner.setVisibility(View.VISIBLE);
                getRoleInfo();
            } else {
                receiveVipGift.setVisibility(View.GONE);
                serviceSpinner.setVisibility(View.GONE);
                roleSpinner.setVisibility(View.GONE);
            }
        }
    }

    private void getRoleInfo() {
        // The loading dialog started here is stopped in both the success and the failure callback.
        LoadingDialog.start(mActivity);
        UserRequestApi.getUserRoleInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray roleInfo) {
                LoadingDialog.stop();
                // Reuses the existing list object when there is one, so references to it stay
                // valid across reloads.
                if (serviceInfoList != null) {
                    serviceInfoList.clear();
                } else {
                    serviceInfoList = new ArrayList<>();
                }

                try {
                    // Expects an array of servers, each with id, value (its name) and childs,
                    // where childs is an array of roles that each carry id and value.
                    if (roleInfo != null && roleInfo.length() >0) {
                        for (int i = 0; i < roleInfo.length(); i++) {
                            ServiceInfo serviceInfo = new ServiceInfo();
                            JSONObject service = roleInfo.getJSONObject(i);
                            String serviceId = service.getString("id");
                            String serviceName = service.getString("value");
                            serviceInfo.setServiceId(serviceId);
                            serviceInfo.setServiceName(serviceName);
                            JSONArray roles = service.getJSONArray("childs");
                            // A server whose childs array is empty gets no role list set.
                            if (roles != null && roles.length() > 0) {
                                List<RoleInfo> listRole = new ArrayList<>();
                                for (int r = 0; r < roles.length(); r++) {
                                    JSONObject role = roles.getJSONObject(r);
                                    String roleId = role.getString("id");
                                    String roleName = role.getString("value");
                                    listRole.add(new RoleInfo(roleId, roleName));
                                }
                                serviceInfo.setRoleList(listRole);
                            }
                            serviceInfoList.add(serviceInfo);
                        }

                        // Setting the adapter lets the spinner report its selection, which drives
                        // the role spinner through the listener above.
                        serviceList = new String[serviceInfoList.size()];
                        for (int i = 0; i < serviceInfoList.size(); i++) {
                            serviceList[i] = serviceInfoList.get(i).getServiceName();
                        }
                        serviceAdapter = new ArrayAdapter<>(mActivity, R.layout.muu_spinner_item_bg, serviceList);
                        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        serviceSpinner.setAdapter(serviceAdapter);
                    } else {
                        receiveVipGift.setVisibility(View.GONE);
                        serviceSpinner.setVisibility(View.GONE);
                        roleSpinner.setVisibility(View.GONE);
                        noRoleTv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int errorCode , String msg) {
                LoadingDialog.stop();
                CHToast.show(mActivity,msg);
            }
        });

    }


    private List<Formbean> getListData() {
        // A header row comes first, then one row per level range with a gift bag tier in Roman
        // numerals; for example, levels 4~6 map to tier II.
        List<Formbean> formbeans=new ArrayList<>();
        formbeans.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), ViewUtil.getString(getActivity(), "string_vip_gift_4")));
        formbeans.add(new Formbean("0", ViewUtil.getString(getActivity(), "string_none_2")));
        formbeans.add(new Formbean("1~3",ViewUtil.getString(getActivity(), "string_privilege_gift_bag_4")+" I"));
        formbeans.add(new Formbean("4~6",ViewUtil.getString(getActivity(), "string_privilege_gift_bag_4")+" II"));
        formbeans.add(new Formbean("7~9",ViewUtil.getString(getActivity(), "string_privilege_gift_bag_4")+" III"));
        formbeans.add(new Formbean("10",ViewUtil.getString(getActivity(), "string_privilege_gift_bag_4")+" IV"));

        return formbeans;
    }

    @Override
    public void onClick(View v) {
        if (v == receiveVipGift) {
            // Opens the dialog only when ViewUtil.isFastClick() returns false, so a repeated tap
            // in quick succession does nothing.
            if (!ViewUtil.isFastClick()) {
                // Passes the server list, the two selected positions and this fragment to the
                // dialog.
                VipGiftDialog vipGiftDialog = new VipGiftDialog(mActivity, serviceInfoList, servicePosition, rolePosition, this);
                vipGiftDialog.show();
            }
        }

    }

    public void switchFragment() {
    }
}

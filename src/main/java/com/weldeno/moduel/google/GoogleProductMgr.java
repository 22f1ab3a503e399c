/*
 * Sells one-time Play products through the Play Billing library: it connects a billing client,
 * looks up product details, starts the purchase screen, has the game server verify each completed
 * purchase, then consumes it so the product can be bought again. InitBillingClient must run first,
 * because the other entry points read mBillingClient and mActivity without a null check.
 * getProductInfo returns a ProductDetails that launchGoogleFlow then passes to the purchase
 * screen. Results come back through onPurchasesUpdated, which hands each purchase to
 * handlePurchase. handlePurchase routes it to verifyPayOrder, confirmPurchase or
 * onlyConfirmPurchase. queryPurchases runs the same routing over purchases that are already owned.
 * The client, activity and PayListener are static and shared by every call. verifyCount and
 * verifyCountTimer carry retry state between verification attempts.
 */
package com.weldeno.moduel.google;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.VerifyOrderErrorDialog;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ViewUtil;
import com.google.firebase.crashlytics.internal.model.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 商品购买管理类
 */
public class GoogleProductMgr implements PurchasesUpdatedListener {
    private static final String TAG = "GoogleProductMgr";
    /**
     * Product type codes for confirmPurchase, which consumes a purchase only when it is given
     * PRODUCT_INAPP; every caller in this class passes PRODUCT_INAPP.
     */
    private static final int PRODUCT_INAPP = 1;
    private static final int PRODUCT_SUBS = 2;

    /**
     * Codes reported through PayListener.payFail. JSON_ERROR is used when the verify response
     * cannot be parsed, and VERIFY_STATUS_ERROR when an entry's status is not "1" or the response
     * array is empty. NETWORK_ERROR only appears in a log line. FREE_PRODUCT_SUCCESS is sent after
     * a free product has been consumed.
     */
    private static final int JSON_ERROR = -10003;
    private static final int VERIFY_STATUS_ERROR = -10004;
    private static final int VERIFY_DATA_ERROR = -10004;
    private static final int NETWORK_ERROR = 10005;
    private static final int FREE_PRODUCT_SUCCESS = 10006;

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance published
     * by another thread.
     */
    private static volatile GoogleProductMgr instance = null;
    /**
     * Static and shared by all calls. It stays null until InitBillingClient runs and is null again
     * after destoryClient; until it is rebuilt, any method that calls isReady() on it throws.
     */
    private static BillingClient mBillingClient = null;
    /**
     * Replaced on every launchGoogleFlow call. onPurchasesUpdated has no listener parameter, so it
     * reports to whichever listener was stored last.
     */
    private static PayListener mPayListener = null;  //回调
    /**
     * Taken from InitBillingClient and used for device logging, UI-thread posting, toasts and
     * dialogs.
     */
    private static Activity mActivity;
    /**
     * Counts network failures (code -1) from the verify request. It is reset to 0 only when a
     * response entry has status "1".
     */
    private int verifyCount = 0;  //重试次数统计
    /**
     * Built on first use and reused afterwards, so every automatic retry of verification waits on
     * this same timer.
     */
    private CountDownTimer verifyCountTimer;
    /**
     * Kept in a field so the dialog's click listener, which is created inside the constructor
     * call, can reach the dialog and dismiss it.
     */
    private VerifyOrderErrorDialog errorDialog;  //验证失败后错误提示窗

    private GoogleProductMgr() {
    }

    /**
     * Double-checked locking: the synchronized block is entered only while instance is null, and
     * the second check stops two threads that both passed the first check from building two
     * instances.
     */
    public static GoogleProductMgr getInstance() {
        if (instance == null) {
            synchronized (GoogleProductMgr.class) {
                if (instance == null) {
                    instance = new GoogleProductMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Init BillingClient And Connect Service
     */
    public void InitBillingClient(Activity context) {
        // Updated on every call, even when the client already exists, so later toasts and dialogs
        // use the most recent activity.
        mActivity = context;
        // The client is built and connected once. Repeat calls only swap the activity, and a new
        // client is built only after destoryClient has cleared the old one.
        if (mBillingClient == null) {
            // enablePendingPurchases lets purchases paid later arrive with the PENDING state.
            // handlePurchase only logs those; they are processed once queryPurchases finds them as
            // PURCHASED.
            mBillingClient = BillingClient.newBuilder(context)
                    .setListener(this).enablePendingPurchases().build();
            startClientConnect();
        }
    }

    /**
     * Connect Google Billing Service
     */
    private void startClientConnect() {
        FileUtil.saveLogToDevice(mActivity, "Start_Connect_Google");

        // A connection is started only if the client is not ready yet. The else branch runs when
        // the client is already ready and only writes a log line.
        if (!mBillingClient.isReady()) {
            FileUtil.saveLogToDevice(mActivity, "Connecting.......");

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int code = billingResult.getResponseCode();
                    String debugMsg = billingResult.getDebugMessage();
                    LogUtil.debugLog("onBillingSetupFinished:" + code);

                    FileUtil.saveLogToDevice(mActivity, "startClientConnect:" + code + "_" + debugMsg);

                    //1.Google Service Response ResultCode
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.debugLog(TAG, "google service connect success");
                    } else {
                        LogUtil.debugLog(TAG, "google service connect failed__:" + code + ";;;" + debugMsg);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    FileUtil.saveLogToDevice(mActivity, "onBillingServiceDisconnected");
                    LogUtil.debugLog(TAG, "google service disconnect");
                }
            });
        } else {
            FileUtil.saveLogToDevice(mActivity, "startClientConnect No Ready ");
        }
    }

    /**
     * Release Instance
     */
    public void destoryClient() {
        // endConnection releases the service binding, and nulling the field lets a later
        // InitBillingClient build a fresh client.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
            FileUtil.saveLogToDevice(mActivity, "Google_Release_Success");
            LogUtil.debugLog("Google_Release_Success");
        }
    }

    /**
     * get Product Info By productId
     *
     * @param productId
     * @param queryCallBack
     */
    public void getProductInfo(String productId, QueryProductCallBack queryCallBack) {
        // Only the INAPP product type is queried, so subscription ids return an empty list and the
        // 30005 failure.
        querySkuInfo(productId, queryCallBack); //Query Inap Product Info
    }

    /**
     * Query Inap Product Info
     *
     * @param productId
     * @param callBack
     */
    private void querySkuInfo(String productId, QueryProductCallBack callBack) {
        LogUtil.debugLog(TAG, "__google查询商品id__:" + productId);
        FileUtil.saveLogToDevice(mActivity, "|  Google product query Id__:" + productId + "__" + (mBillingClient != null));

        // When the client is not ready, the callback is not invoked at all: the loading dialog is
        // stopped and a toast is shown instead, so callers must not wait for a callback in that
        // case.
        if (mBillingClient.isReady()) { //check is ready
            //1. query request
            QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(ImmutableList.from(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build()))
                    .build();

            //2.query request callback
            mBillingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                    LogUtil.debugLog(TAG, "__google查询商品回调__:" + billingResult.getResponseCode() + ";;" + billingResult.getDebugMessage());
                    FileUtil.saveLogToDevice(mActivity, "|  Google product query callback__:" + billingResult.getResponseCode() + "__" + billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only the first element is delivered, which matches the single-id
                        // request. A null callback also falls into the else branch, where the
                        // guard then skips the failure report.
                        if (callBack != null && skuDetailsList != null && skuDetailsList.size() > 0) {
                            LogUtil.debugLog(TAG, "__google查询商品结果__:" + billingResult.getResponseCode() + ";;;" + getProductDetailInfo(skuDetailsList.get(0)));
                            FileUtil.saveLogToDevice(mActivity, "|  Google product query success__:" + getProductDetailInfo(skuDetailsList.get(0)));

                            // Results are posted with runOnUiThread so the callback code runs on
                            // the main thread and can touch views.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(skuDetailsList.get(0));
                                }
                            });
                        } else {
                            // A response code of OK with an empty or null list, as for an unknown
                            // product id, is reported as failure 30005.
                            FileUtil.saveLogToDevice(mActivity, "|  Google product query failed__:"
                                    + (callBack != null) + "__" + (skuDetailsList != null));
                            if (callBack != null && mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.failed(30005, "query purchases list empty");
                                    }
                                });
                            }
                        }
                    } else {
                        // Any other response code is passed through unchanged, together with the
                        // billing library's debug message.
                        if (callBack != null && mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                }
                            });
                        }
                    }

                }
            });
        } else {
            FileUtil.saveLogToDevice(mActivity, "|  BilliClient:querySkuInfo is not ready");
            LogUtil.debugLog("BilliClient:querySkuInfo is not ready");

            // The loading dialog is stopped here because no asynchronous result will arrive later
            // to stop it.
            LoadingDialog.stop();

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                }
            });
        }
    }

    /**
     * SkuDetails Info
     *
     * @param productDetails
     * @return
     */
    private String getProductDetailInfo(ProductDetails productDetails) {
        // Builds a readable summary of the product for log lines only; a null product yields an
        // empty string.
        if (productDetails != null) {
            return "标题:" + productDetails.getTitle()
                    + "_名称:" + productDetails.getName()
                    + "_计费点:" + productDetails.getProductId()
                    + "_类型:" + productDetails.getProductType();
        }
        return "";
    }

    /**
     * Activity Call Purchase
     *
     * @param orderNo      WELDENO Order
     * @param productDetails GoogleSkuDetails
     * @param payListener  result callback
     */
    public void launchGoogleFlow(Activity activity, final String orderNo, final ProductDetails productDetails, final PayListener payListener) {
        FileUtil.saveLogToDevice(activity, "|  launchGoogleFlow");

        // The listener is stored before the ready check so that onPurchasesUpdated, which gets the
        // actual purchase result, can reach it.
        mPayListener = payListener;

        if (mBillingClient.isReady()) {

            // The feature-support check runs twice with the same argument; only the response code
            // from the first call decides whether the purchase flow may start.
            int responseCode = mBillingClient.isFeatureSupported("bbb").getResponseCode();
            String responseMsg = mBillingClient.isFeatureSupported("bbb").getDebugMessage();
            FileUtil.saveLogToDevice(activity, "|  Google_Support:" + responseCode + "__" + responseMsg);

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtil.debugLog(TAG, "device is Support");

                //1. set ProductDetailParms
                ImmutableList productList = ImmutableList.from(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

                //2. init purchase
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productList)
                        .setObfuscatedAccountId(CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId())) // options partams
                        .setObfuscatedProfileId(orderNo)
                        .build();

                //3. launch google pay ui
                BillingResult billingResult = mBillingClient.launchBillingFlow(activity, flowParams);
                FileUtil.saveLogToDevice(activity, "|  LaunchGoogleFlow_CallBack:" + billingResult.getResponseCode());

                // A non-OK launch result, such as an item the user already owns, is sent to
                // payListener on the UI thread with the billing code.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (payListener != null && payListener != null && activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                payListener.payFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        });
                    }
                }
            } else {
                // When the feature check fails, its own response code and message are reported and
                // no purchase screen opens.
                if (payListener != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payListener.payFail(responseCode, responseMsg);
                        }
                    });
                }
            }
        } else {
            FileUtil.saveLogToDevice(mActivity, "|  BilliClient:launchGoogleFlow is not ready");
            LogUtil.debugLog("BilliClient:launchGoogleFlow is not ready");

            // As in querySkuInfo, the not-ready path gives the listener no callback; it stops the
            // loading dialog and shows a toast.
            LoadingDialog.stop();

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                }
            });
        }
    }

    /**
     * Google Purchase Update Callback
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtil.debugLog(TAG, "onPurchasesUpdated_____:" + billingResult.getResponseCode() + ";;" + purchases);
        // The response code decides the path. OK hands each purchase to handlePurchase.
        // ITEM_ALREADY_OWNED resumes unfinished purchases through queryPurchases. Any other code,
        // such as a user cancel, is reported as a failure.
        int code = billingResult.getResponseCode();
        String debugMsg = billingResult.getDebugMessage();
        FileUtil.saveLogToDevice(mActivity, "|  onPurchasesUpdated__" + code + "__" + debugMsg + "__" + (purchases != null));

        if (code == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                // An OK result with a null list is reported as failure 30001.
                if (mPayListener != null) {
                    mPayListener.payFail(30001, "purchases is null");
                }
            }

        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //user paied order
            //query all unfinish paied order
            queryPurchases();
        } else {
            // Failure codes stop the loading dialog here, because no verification or consumption
            // will run to stop it.
            LoadingDialog.stop();

            if (mPayListener != null) {
                mPayListener.payFail(code, debugMsg);
            }
        }
    }

    /**
     * handle purchase result
     *
     * @param purchase purchase
     */
    void handlePurchase(Purchase purchase) {
        // Only PURCHASED purchases are acted on. PENDING and UNSPECIFIED_STATE ones are logged and
        // left alone, so they stay with Play until a later queryPurchases sees them as PURCHASED.
        FileUtil.saveLogToDevice(mActivity, "|  handlePurchase__" + purchase.getPurchaseState() + "_" + purchase.isAcknowledged() + "_" + purchase.getOrderId());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogUtil.debugLog(TAG, "handlePurchase_PURCHASED：" + purchase.getOrderId());

            // A missing or empty order id sends the purchase to onlyConfirmPurchase, which handles
            // the free-product case and skips normal server verification.
            if (purchase.getOrderId() == null || TextUtils.isEmpty(purchase.getOrderId())) {
                onlyConfirmPurchase(purchase);
                return;
            }

            // Acknowledged purchases are consumed directly with no verification request, and no
            // PayListener callback is made on that path.
            if (purchase.isAcknowledged()) {
                //order transctionId is all ready send server ,only consume
                confirmPurchase(PRODUCT_INAPP, purchase);

            } else {  //send server verify

                // The purchase is wrapped in a one-element list, because verifyPayOrder matches
                // response entry i to purchaseList.get(i).
                List<Purchase> purchaseList = new ArrayList<>();
                purchaseList.add(purchase);
                verifyPayOrder(purchaseList, mPayListener);
            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            LogUtil.debugLog(TAG, "handlePurchase_UNSPECIFIED_STATE");
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            LogUtil.debugLog(TAG, "handlePurchase_PENDING");
        }
    }

    /**
     * send server verify google pay order
     *
     * @param purchaseList verify list
     * @param payListener  listener
     */
    private void verifyPayOrder(final List<Purchase> purchaseList, final PayListener payListener) {
        // The loading dialog is started on every attempt, including timer-driven retries, and
        // stopped on success or whenever retryVerify is reached.
        LoadingDialog.start(mActivity);

        FileUtil.saveLogToDevice(mActivity, "|  Send_Verify_Request");

        // The server is expected to answer with one JSON object per purchase, in the same order as
        // purchaseList, because entry i is consumed as purchaseList.get(i).
        UserRequestApi.verifyPayOrder(purchaseList, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                LoadingDialog.stop();
                LogUtil.debugLog(TAG, "verify_order_success");
                FileUtil.saveLogToDevice(mActivity, "|  Verify_Order_Success");

                try {
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // getString throws JSONException when a key is missing. The catch
                            // below then reports JSON_ERROR, but entries before the failing one
                            // have already been reported and consumed.
                            String status = object.getString("status");
                            String unit = object.getString("unit");  //currency
                            String order = object.getString("order");  //order
                            String price = object.getString("price");  //product price
                            String cpRoleId = object.getString("cp_roleid");  //cp_roleId

                            // Status "1" counts as a paid order. Revenue is reported to AdjustMgr
                            // and FirebaseMgr using the server's price and currency, the listener
                            // gets the server's order number, and the purchase is then consumed.
                            if (TextUtils.equals("1", status)) { //pay success
                                verifyCount = 0;

                                AdjustMgr.getInstance().recharge(mActivity, Float.valueOf(price), unit, cpRoleId);
                                FirebaseMgr.getInstance().rechargeEvent(Float.valueOf(price), unit);

                                if (mPayListener != null) {
                                    mPayListener.paySuccess(order);
                                }

                                // Until it is consumed, a purchase keeps the product owned, so a
                                // new attempt to buy it returns ITEM_ALREADY_OWNED and leads to
                                // queryPurchases.
                                confirmPurchase(PRODUCT_INAPP, purchaseList.get(i));
                            } else { //order verify status is not success
                                // A non-"1" status is reported and the purchase is not consumed,
                                // so it stays owned and can be handled again by queryPurchases.
                                if (payListener != null) {
                                    payListener.payFail(VERIFY_STATUS_ERROR, "verifyPayOrder is error");
                                }
                            }
                        }
                    } else {
                        if (payListener != null) {
                            payListener.payFail(VERIFY_STATUS_ERROR, "verifyPayOrder data empty");
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.debugLog(TAG, "verify_order__:" + e.getMessage());
                    if (payListener != null) {
                        payListener.payFail(JSON_ERROR, e.getMessage());
                    }
                }
            }

            @Override
            public void failed(int code, String data) {  //Resend server verify
                FileUtil.saveLogToDevice(mActivity, "|  Verify_Order_Failed__:" + code + "__" + data);

                // Network failures retry automatically at first. First failure: verifyCount 1, and
                // the request is resent after the 3000 ms timer. Second: 2, another timed retry.
                // Third: 3 > 2, so the retry dialog opens. verifyCount is not reset by a dialog
                // retry, so a further network failure opens the dialog straight away.
                if (code == -1) { //network unavailable
                    verifyCount++;
                    LogUtil.debugLog(TAG, "verify_order_failed:" + NETWORK_ERROR + ";;" + "Network unavailable" + ";;;" + verifyCount);

                    if (verifyCount > 2) {
                        LoadingDialog.stop();

                        retryVerify(code, data, payListener, new Runnable() {
                            @Override
                            public void run() {
                                verifyPayOrder(purchaseList, payListener);
                            }
                        });
                    } else {
                        // The timer has no useful tick; start() runs a 3000 ms countdown, and
                        // onFinish sends the verify request again. The loading dialog is left
                        // showing during the wait.
                        if (verifyCountTimer == null) {
                            verifyCountTimer = new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    verifyPayOrder(purchaseList, payListener);
                                }
                            };
                        }

                        verifyCountTimer.start();
                    }
                } else {  //server business exception
                    LoadingDialog.stop();

                    LogUtil.debugLog(TAG, "verify_order_failed:" + code + ";;" + data);

                    retryVerify(code, data, payListener, new Runnable() {
                        @Override
                        public void run() {
                            verifyPayOrder(purchaseList, payListener);
                        }
                    });
                }
            }
        });
    }

    /**
     * consume
     *
     * @param type     product type, only inapp products are consumed (启动消耗机制)
     * @param purchase
     */
    private void confirmPurchase(final int type, final Purchase purchase) {
        // Only PRODUCT_INAPP purchases are consumed; any other type returns without doing
        // anything. The consume result is only logged and no PayListener callback is made here,
        // because paySuccess was already sent during verification.
        FileUtil.saveLogToDevice(mActivity, "|  Start_ConfirmPurchase__:" + type + "__" + purchase);
        LogUtil.debugLog(TAG, "confirmPurchase:" + type + ";;;;" + purchase.getOriginalJson());

        if (type == PRODUCT_INAPP) { //inap product
            if (mBillingClient.isReady()) {
                if (mActivity != null) {
                    // The loading dialog is shown on the UI thread and stopped in the consume
                    // callback, so it stays up for the length of the asynchronous consume call.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.start(mActivity);
                        }
                    });
                }

                // The purchase token identifies which purchase Play should consume.
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        FileUtil.saveLogToDevice(mActivity, "|  ConfirmPurchase_Result:"
                                + billingResult.getResponseCode() + "_" + billingResult.getDebugMessage());

                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.stop();
                                }
                            });
                        }

                        // A failed consume is only logged, so the purchase stays owned until a
                        // later queryPurchases goes through handlePurchase again.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtil.debugLog(TAG, "ConsumeParams_confirm_Success");
                        } else { //consume failed
                            LogUtil.debugLog(TAG, "ConsumeParams_confirm_Failed:" + billingResult.getResponseCode() + "__" + billingResult.getDebugMessage());
                        }
                        FileUtil.saveLogToDevice(mActivity, "-----------------End Pay-----------------");
                    }
                });
            } else {
                // Without a ready client the purchase is left unconsumed and the user only sees a
                // toast.
                FileUtil.saveLogToDevice(mActivity, "|  Billiclient:confirmPurchase is not ready");

                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                        }
                    });
                }
            }
        }
    }

    /**
     * order free only consume
     *
     * @param purchase
     */
    private void onlyConfirmPurchase(final Purchase purchase) {
        // The server is told about the free product first, through
        // UserRequestApi.verifyFreeProduct, and the purchase is consumed only after the server
        // answers with success. The JSON returned on success is not read.
        LogUtil.debugLog(TAG, "only_confirmPurchase:" + purchase.getOriginalJson());

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.start(mActivity);
            }
        });

        FileUtil.saveLogToDevice(mActivity, "|  onlyConfirmPurchase_Request");

        UserRequestApi.verifyFreeProduct(purchase, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) { //server interaction success
                FileUtil.saveLogToDevice(mActivity, "|  onlyConfirmPurchase_Success");

                // If the client is no longer ready when the server succeeds, no consume happens
                // and no listener callback is made.
                if (mBillingClient.isReady()) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            LogUtil.debugLog(TAG, "ConsumeParams_only_confirm:" + billingResult.getResponseCode() + ";;" + billingResult.getDebugMessage() + ";;" + purchaseToken);

                            LoadingDialog.stop();

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // free product consumed, reported through payFail with a success code
                                if (mPayListener != null) {
                                    mPayListener.payFail(FREE_PRODUCT_SUCCESS, "free product send success");
                                }
                            } else {
                                if (mPayListener != null) {
                                    // A failed consume passes the billing code and message to the
                                    // listener and leaves the purchase owned.
                                    mPayListener.payFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void failed(int code, String error) {
                // A server failure is reported with the server's code, and the purchase is not
                // consumed.
                FileUtil.saveLogToDevice(mActivity, "|  onlyConfirmPurchase_Failed:" + code + "__" + error);
                LoadingDialog.stop();
                if (mPayListener != null) {
                    mPayListener.payFail(code, error);
                }
            }
        });
    }

    /**
     * start query purchases
     * query unfinished purchases and handle them again
     */
    public void queryPurchases() {
        // Asks Play for owned INAPP purchases and runs each through handlePurchase. PURCHASED ones
        // are then verified or consumed, and pending ones are logged. It is public, so it can be
        // used outside the ITEM_ALREADY_OWNED path, and a non-OK response does nothing.
        FileUtil.saveLogToDevice(mActivity, "-----------------Start_Query_Order-----------------" + (mBillingClient != null));

        if (mBillingClient.isReady()) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (list != null) {
                        FileUtil.saveLogToDevice(mActivity, "|  Query_List:" + list.size());
                        LogUtil.debugLog(TAG, "查询购买_List:" + list.size());
                    }
                    FileUtil.saveLogToDevice(mActivity, "|  Query_List_Code:" + billingResult.getResponseCode());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list != null && list.size() > 0) {

                            // Each purchase is handled on its own, so each unacknowledged one
                            // sends its own verify request and opens its own loading dialog.
                            for (int i = 0; i < list.size(); i++) {
                                FileUtil.saveLogToDevice(mActivity, "|  Query_Order_Info:" + list.get(i).getOriginalJson());
                                LogUtil.debugLog(TAG, "queryPurchases Info:" + list.get(i).getOriginalJson());

                                handlePurchase(list.get(i));
                            }
                        }
                    }
                }
            });
        } else {
            FileUtil.saveLogToDevice(mActivity, "queryPurchases: BillingClient is not ready");
            // Without a ready client no query is made, and the user only sees a toast.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_connect_google_4"));
                }
            });
        }
    }

    /**
     * retry verify order
     *
     * @param code
     * @param error
     * @param payListener   payListener
     * @param retryRunnable retry run
     */
    private void retryVerify(final int code, final String error, final PayListener payListener, final Runnable retryRunnable) {
        // Cancel reports the failure with the code and message that caused the dialog. Retry runs
        // the given runnable, which here is verifyPayOrder with the same purchase list. Dismissing
        // the dialog first keeps only one dialog on screen.
        errorDialog = new VerifyOrderErrorDialog(mActivity, code, error, new VerifyOrderErrorDialog.OnVerifyOrderClickListener() {

            @Override
            public void cancel() {
                errorDialog.dismiss();

                if (payListener != null) {
                    payListener.payFail(code, error);  //回调失败
                }
            }

            @Override
            public void retry() {
                errorDialog.dismiss();

                if (retryRunnable != null) {
                    retryRunnable.run();
                }
            }
        });
        errorDialog.show();
    }
}

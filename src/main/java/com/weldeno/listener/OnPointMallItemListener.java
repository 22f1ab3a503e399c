/*
 * Told which point mall item was clicked, with its bean and position.
 */
package com.weldeno.listener;

import com.weldeno.moduel.account.bean.PointMallBean;

public interface OnPointMallItemListener {

    void OnItemCliskListener(PointMallBean bean, int position);
}

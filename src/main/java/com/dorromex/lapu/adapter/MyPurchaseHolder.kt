/*
 * A plain view holder type that MyPurchaseHelperAdapter uses for its rows.
 */
package com.dorromex.lapu.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MyPurchaseHolder(view: View) : BaseViewHolder(view)

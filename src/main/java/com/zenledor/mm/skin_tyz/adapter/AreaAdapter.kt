/*
 * Feeds a plain string list to an AdapterView, one row per string, with the list index used as the
 * item id. getView inflates a new layout_province_item row on each call, without reusing
 * convertView or attaching to a parent, and writes the string into tv_province.
 */
package com.zenledor.mm.skin_tyz.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zenledor.android.common.core.CommonApp
import com.zenledor.mm.skin_tyz.R

class AreaAdapter(var data: List<String>) : BaseAdapter() {

  override fun getCount(): Int = data.size

  override fun getItem(position: Int): String = data[position]

  override fun getItemId(position: Int): Long = position.toLong()

  @SuppressLint("InflateParams", "ViewHolder")
  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val view = LayoutInflater.from(CommonApp.context).inflate(R.layout.layout_province_item,
        null)
    view.findViewById<TextView>(R.id.tv_province)
        .text = data[position]
    return view
  }
}

/*
 * Lists CityEntity entries in an AdapterView by name, using layout_province_item. getItem returns
 * the whole CityEntity, and item ids equal list positions, so ids shift whenever data is replaced
 * or reordered. Each getView call inflates a new row with no parent and sets tv_province to the
 * entry's name.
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
import com.zenledor.mm.skin_tyz.entities.CityEntity

class ProvinceAdapter(var data: List<CityEntity>) : BaseAdapter() {

  override fun getCount(): Int = data.size

  override fun getItem(position: Int): CityEntity = data[position]

  override fun getItemId(position: Int): Long = position.toLong()

  @SuppressLint("InflateParams", "ViewHolder")
  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val view = LayoutInflater.from(CommonApp.context).inflate(R.layout.layout_province_item,
        null)
    view.findViewById<TextView>(R.id.tv_province)
        .text = data[position].name
    return view
  }
}

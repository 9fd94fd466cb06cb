/*
 * Lists SmartDevice entries, showing a display name, the device address and an optional icon for
 * each row. Display names can be overridden per address through SharedPreferencesUtils.
 * setSmartName writes such an override and rebinds, and each bind reads it back. The icon resource
 * given to the constructor is passed to every row on bind.
 */
package cn.valnovia.mamhao.smartdevice.widgets

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils

import com.project.mmhretail.chat.utils.UserInfoUtils

class BluetoothItemAdapter(mContext: Context,val iconRes:Int = 0) : BaseRecyclerAdapter<BluetoothItemAdapter.ViewHolder>() {


    private val mDataList = mutableListOf<SmartDevice>()

    fun setData(list: List<SmartDevice>, clearOld: Boolean = false) {
        if (clearOld) {
            mDataList.clear()
        }
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Stores name under the mac key, then redraws all rows so the new name shows, since rows keep
     * no cached name.
     */
    fun setSmartName(mac: String?, name: String?){
        SharedPreferencesUtils.setParam(mac, name)
        notifyDataSetChanged()
    }

    fun getData() = mDataList

    class ViewHolder(view: View) : BaseViewHolder(view) {
        fun setData(item: SmartDevice,iconRes:Int = 0) {

            // Any iconRes of 0 or below hides the icon view instead of showing it.
            if (iconRes > 0){
                itemView.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.icon).setImageResource(iconRes)
            }else{
                itemView.findViewById<ImageView>(R.id.icon).visibility = View.GONE
            }

            // The saved name is shown only if it is non-empty and UserInfoUtils.isLogin() is true.
            // For example, a saved "Crib" still shows nickName while logged out.
            val name =  SharedPreferencesUtils.getParam(item.bluetoothDevice?.address,"") as String
            if (!TextUtils.equals(name ,"")&&UserInfoUtils.isLogin()) {
                itemView.findViewById<TextView>(R.id.item_name).text = name
            } else {
                itemView.findViewById<TextView>(R.id.item_name).text = item.nickName
            }
            itemView.findViewById<TextView>(R.id.item_conn).setBackgroundResource(TypeUtils.getImgBg(item.nickName))
            itemView.findViewById<TextView>(R.id.item_address).text = item.bluetoothDevice?.address ?: ""
        }
    }

    private val inflater :LayoutInflater

    init {
        inflater = LayoutInflater.from(mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_bluetooth_layout,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder?.setData(getItem(position),iconRes)
    }

    override fun getItem(position: Int) = mDataList[position]

    override fun getItemCount() = mDataList.size

}

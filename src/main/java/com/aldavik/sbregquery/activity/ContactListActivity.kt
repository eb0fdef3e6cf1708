/*
 * Shows the user's applicants as a list, then either returns the tapped one to the caller or opens
 * it for editing. The view model's list LiveData sets both the adapter and the contacts field. A
 * successful return from the edit screen reloads the list.
 */
package com.aldavik.sbregquery.activity

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.Observer
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.base.BaseFullCustomerActivity
import com.aldavik.sbregquery.entity.applicantBean
import com.aldavik.sbregquery.viewmodel.ContactViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

/**
 * 申请人列表. ISSELECT为true时点一项把它作为"obj"返回, 否则打开编辑
 */
class ContactListActivity : BaseFullCustomerActivity() {

    companion object {
        const val ISSELECT = "ISSELECT"
        const val EDITCODE = 1
    }

    private lateinit var contactViewModel: ContactViewModel
    private var contacts = ArrayList<applicantBean>()

    /**
     * This reads contactViewModel, so initViewModel must have assigned it before this runs, or the
     * lateinit access throws. The list request at the end fires once each time the view is set up.
     */
    override fun initView() {
        // position indexes contacts, which the observer replaces together with the adapter, so the
        // two stay aligned.
        findViewById<ListView>(R.id.contactlist).setOnItemClickListener { _, _, position, _ ->
            if (intent.getBooleanExtra(ISSELECT, false)) {
                setResult(RESULT_OK, Intent().putExtra("obj", contacts[position]))
                finish()
            } else {
                // Editing and adding both use EDITCODE, so onActivityResult reloads after either
                // one.
                startActivityForResult(Intent(this, ContactInfoActivity::class.java)
                    .putExtra("obj", contacts[position]), EDITCODE)
            }
        }
        findViewById<View>(R.id.add).setOnClickListener {
            startActivityForResult(Intent(this, ContactInfoActivity::class.java), EDITCODE)
        }
        contactViewModel.getContactList()
    }

    override fun initViewModel(): BaseViewModel? {
        contactViewModel = getViewModel(ContactViewModel::class.java)
        contactViewModel.contactListLiveData.observe(this, Observer {
            contacts = it
            // Each label is the name, two spaces, then 个人 for apply_type "2" and 企业 for any other
            // value, such as "1".
            findViewById<ListView>(R.id.contactlist).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                it.map { bean -> bean.apply_name + "  " + (if (bean.apply_type == "2") "个人" else "企业") })
        })
        return contactViewModel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled edit, leaves the list as it is.
        if (requestCode == EDITCODE && resultCode == RESULT_OK) {
            contactViewModel.getContactList()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_contact_list
    }

    override fun setTitle(): String {
        return "申请人"
    }
}

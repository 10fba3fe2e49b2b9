/*
 * Lists calendar accounts and toggles an account's selection when its row is tapped. The selection
 * is stored on the TblCalendarAccount objects in the list passed in, not in the adapter. Code that
 * holds the same list reads the choices straight from those objects.
 */
package app.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CalendarAccountItemBinding
import com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount

class SyncAgendaAccountAdapter(
    private var accounts: ArrayList<TblCalendarAccount>,
    context: Context
) : RecyclerView.Adapter<SyncAgendaAccountAdapter.AccountViewHolder>() {

    inner class AccountViewHolder(val binding: CalendarAccountItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = accounts[position]
        holder.binding.tvAccountName.setText(account.accountName)
        if (account.isSelectedAccount) {
            holder.binding.selectedIndicator.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space so account names stay
            // aligned.
            holder.binding.selectedIndicator.visibility = View.INVISIBLE
        }
        holder.itemView.setOnClickListener {
            // Flips the flag on the model object held in accounts, so the choice survives
            // rebinding. Only this row is redrawn.
            account.isSelectedAccount = !account.isSelectedAccount
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        // Inflated without attaching, because RecyclerView adds the row itself.
        val binding = CalendarAccountItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AccountViewHolder(binding)
    }

    /**
     * The count follows the list passed in; rows added to that list appear only after the adapter
     * is notified.
     */
    override fun getItemCount(): Int = accounts.size
}

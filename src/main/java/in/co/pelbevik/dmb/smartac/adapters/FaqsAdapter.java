/*
 * Shows a fixed list of sixteen question-and-answer pairs from string resources as expandable
 * rows. Tapping the question or the arrow toggles the answer, and the arrow rotates between 0 and
 * 180 degrees. expandState keeps the open or closed state of each position, so a row bound again
 * in onBindViewHolder shows the same state. The expandable layout's listener writes to expandState
 * just before each open or close. The first entry's answer is rendered as HTML and flagged as
 * holding the privacy link, so tapping its answer text asks HomeScreenViewClickListener to open
 * the terms screen.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FaqsAdapter extends RecyclerView.Adapter<FaqsAdapter.MyViewHolder> {

    private List<FAQ> faqList;
    private Context context;
    /**
     * Maps position to expanded; the constructor fills it with false for every entry, and only the
     * onPreOpen and onPreClose callbacks change it.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Receives the request to open the terms screen from the first FAQ's answer.
     */
    private HomeScreenViewClickListener homeScreenViewClickListener;

    public FaqsAdapter(Context context, HomeScreenViewClickListener homeScreenViewClickListener) {
        this.context = context;
        this.faqList = new ArrayList<>();
        this.homeScreenViewClickListener = homeScreenViewClickListener;

        // Each explicit index equals the list size at that moment, so these calls append in order
        // and entry i holds question i+1. Only this first entry passes true for privacyURLPresent.
        faqList.add(0, new FAQ(context.getString(R.string.FAQ_Question_1),
                context.getString(R.string.FAQ_Answer_1),
                true));

        faqList.add(1, new FAQ(context.getString(R.string.FAQ_Question_2),
                context.getString(R.string.FAQ_Answer_2),
                false));

        faqList.add(2, new FAQ(context.getString(R.string.FAQ_Question_3),
                context.getString(R.string.FAQ_Answer_3),
                false));

        faqList.add(3, new FAQ(context.getString(R.string.FAQ_Question_4),
                context.getString(R.string.FAQ_Answer_4),
                false));

        faqList.add(4, new FAQ(context.getString(R.string.FAQ_Question_5),
                context.getString(R.string.FAQ_Answer_5),
                false));

        faqList.add(5, new FAQ(context.getString(R.string.FAQ_Question_6),
                context.getString(R.string.FAQ_Answer_6),
                false));


        faqList.add(6, new FAQ(context.getString(R.string.FAQ_Question_7),
                context.getString(R.string.FAQ_Answer_7),
                false));

        faqList.add(7, new FAQ(context.getString(R.string.FAQ_Question_8),
                context.getString(R.string.FAQ_Answer_8),
                false));

        faqList.add(8, new FAQ(context.getString(R.string.FAQ_Question_9),
                context.getString(R.string.FAQ_Answer_9),
                false));

        faqList.add(9, new FAQ(context.getString(R.string.FAQ_Question_10),
                context.getString(R.string.FAQ_Answer_10),
                false));

        faqList.add(10, new FAQ(context.getString(R.string.FAQ_Question_11),
                context.getString(R.string.FAQ_Answer_11),
                false));

        faqList.add(11, new FAQ(context.getString(R.string.FAQ_Question_12),
                context.getString(R.string.FAQ_Answer_12),
                false));

        faqList.add(12, new FAQ(context.getString(R.string.FAQ_Question_13),
                context.getString(R.string.FAQ_Answer_13),
                false));

        faqList.add(13, new FAQ(context.getString(R.string.FAQ_Question_14),
                context.getString(R.string.FAQ_Answer_14),
                false));

        faqList.add(14, new FAQ(context.getString(R.string.FAQ_Question_15),
                context.getString(R.string.FAQ_Answer_15),
                false));

        faqList.add(15, new FAQ(context.getString(R.string.FAQ_Question_16),
                context.getString(R.string.FAQ_Answer_16),
                false));

        // Runs after all sixteen entries are added, so positions 0 to 15 all start collapsed.
        for (int i = 0; i < faqList.size(); i++) {
            expandState.append(i, false);
        }
    }

    /**
     * One row's text; privacyURLPresent makes a tap on the answer open the terms screen.
     */
    class FAQ {
        String question;
        String answer;
        boolean privacyURLPresent;

        public FAQ(String question, String answer, boolean privacyURLPresent) {
            this.question = question;
            this.answer = answer;
            this.privacyURLPresent = privacyURLPresent;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_faq)
        TextView txtFaq;

        @BindView(R.id.img_arrow)
        ImageView imgArrow;

        @BindView(R.id.expandable_layout)
        ExpandableLinearLayout expandableLayout;

        @BindView(R.id.txt_expanded)
        TextView txtExpanded;


        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Both header views call this; toggle opens or closes the layout, which fires the listener
         * set in onBindViewHolder.
         */
        @OnClick({R.id.txt_faq, R.id.img_arrow})
        void textClick() {
            expandableLayout.toggle();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        String faqQuestion = faqList.get(position).question;
        String faqAnswer = faqList.get(position).answer;
        boolean privacyURLPresent = faqList.get(position).privacyURLPresent;

        holder.txtFaq.setText(faqQuestion.trim());

        // Only the first answer is parsed as HTML; the others are shown as trimmed plain text, so
        // any markup in them appears literally.
        if(position == 0){
            holder.txtExpanded.setText(Html.fromHtml(faqAnswer.trim()));
        }else {
            holder.txtExpanded.setText(faqAnswer.trim());
        }

        // Set on every row, but it acts only where privacyURLPresent is true, which here is
        // position 0.
        holder.txtExpanded.setOnClickListener(view -> {
            if (privacyURLPresent) {
                homeScreenViewClickListener.gotoTermsScreen("quick_help");
            }
        });

        // A holder that is not recyclable stays with one row, so the holder and position captured
        // by the listeners below are not rebound to another row.
        holder.setIsRecyclable(false);
        holder.expandableLayout.setInRecyclerView(true);
        // Restores the stored open or closed state each time the row is bound.
        holder.expandableLayout.setExpanded(expandState.get(position));
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                UiUtils.createRotateAnimator(holder.imgArrow, 0f, 180f).start();
                // The state is stored as the open animation starts, so a rebind during the
                // animation already shows the row open.
                expandState.put(position, true);
            }

            @Override
            public void onPreClose() {
                UiUtils.createRotateAnimator(holder.imgArrow, 180f, 0f).start();
                expandState.put(position, false);
            }
        });
        // Sets the arrow's resting angle directly from the stored state, without animating; 180
        // means open and 0 means closed.
        holder.imgArrow.setRotation(expandState.get(position) ? 180f : 0f);
    }

    @Override
    public int getItemCount() {
        // Always 16, since the constructor builds the list and no method changes it.
        return faqList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faqs, parent, false);
        return new MyViewHolder(itemView);
    }
}

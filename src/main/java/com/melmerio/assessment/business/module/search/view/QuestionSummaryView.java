/*
 * Shows the question section of a search result: a header with the total question count and up to
 * two question rows. setQuestions stores the QuestionInfo, writes the header from question_num,
 * and shows one or two ItemViews, with a divider between two. Each row is bound to open that
 * question's detail page. Tapping the header opens the common question list for project_id, titled
 * with the name passed to setCategoryName.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.product.model.QuestionInfo;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.view.BaseCustomView;

import java.util.List;

public class QuestionSummaryView extends BaseCustomView {

    /**
     * The most question rows shown; the layout holds two ItemViews to match.
     */
    public static final int QUESTION_COUNT = 2;

    private View questionLayout;
    private TextView questionCountView;
    private ItemView firstItem;
    private ItemView secondItem;
    private View dividerView;

    /**
     * Used as the title of the question list page; set it before the header is tapped, or the
     * title passed on is null.
     */
    private String categoryName;
    private QuestionInfo questionInfo;

    public QuestionSummaryView(Context context) {
        super(context);
    }

    public QuestionSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray ta) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_question_summary_view;
    }

    @Override
    protected void initData(Context context, View view) {
        questionCountView = view.findViewById(R.id.view_question_list);
        questionLayout = view.findViewById(R.id.layout_question);
        firstItem = view.findViewById(R.id.item1);
        secondItem = view.findViewById(R.id.item2);
        dividerView = view.findViewById(R.id.divider);

        // Reads questionInfo at click time and does nothing until setQuestions has stored one.
        questionCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionInfo != null) {
                    openQuestionCommon(questionInfo.project_id, categoryName);
                }
            }
        });
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * A null info or empty list is still stored, but the views are left as they were. The header
     * uses question_num, not the list size. With question_num 12 and a list of 5, it reads 共12个问题
     * and count is min(5, 2) = 2, so both rows and the divider show.
     */
    public void setQuestions(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        if (questionInfo != null) {
            List<QuestionInfo.Question> questions = questionInfo.question_list;

            if (!CollectionUtil.isEmpty(questions)) {
                questionCountView.setText("共" + questionInfo.question_num + "个问题");

                int count = Math.min(questions.size(), QUESTION_COUNT);
                //默认不显示
                firstItem.setVisibility(View.GONE);
                secondItem.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);

                // One question shows only the first row, with no divider.
                if (count == 1) {
                    dividerView.setVisibility(View.GONE);
                    firstItem.setVisibility(View.VISIBLE);
                    firstItem.setText(questions.get(0).title);
                    bindQuestionClick(firstItem, questions.get(0).question_id);
                } else if (count == 2) {
                    dividerView.setVisibility(View.VISIBLE);
                    firstItem.setVisibility(View.VISIBLE);
                    firstItem.setText(questions.get(0).title);
                    bindQuestionClick(firstItem, questions.get(0).question_id);

                    secondItem.setVisibility(View.VISIBLE);
                    secondItem.setText(questions.get(1).title);
                    bindQuestionClick(secondItem, questions.get(1).question_id);

                } else {
                    dividerView.setVisibility(View.GONE);
                    questionLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Replaces the row's click listener on each setQuestions call, so the row opens the id bound
     * most recently.
     */
    private void bindQuestionClick(View itemView, final String questionId) {
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionDetail(questionId);
            }
        });
    }

    /**
     * Passes the project id under id and the category name under title to the FXQuestionCommon
     * route.
     */
    private void openQuestionCommon(String projectId, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putString("id", projectId);
        bundle.putString("title", categoryName);
        PageRouter.getInstance().open(getContext(), "FXQuestionCommon", bundle);
    }

    /**
     * Opens FXQuestionDetail with the question id under key id.
     */
    private void openQuestionDetail(String questionId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", questionId);
        PageRouter.getInstance().open(getContext(), "FXQuestionDetail", bundle);
    }
}

package com.galbevel.newconcept.presenter;

import c.s.d.p;
import c.s.d.t;

import com.galbevel.newconcept.api.CourseApi;
import com.galbevel.newconcept.net.data.BaseResponse;
import com.galbevel.newconcept.view.CourseListView;

import f.r;

import java.util.List;

public final class CorrectionPresenter extends BasePresenter<CourseListView> {

    /**
     * Shows the book's lessons. Any failure leads to the empty state, not an error message.
     */
    public final void loadLessonList(int bookId) {
        CourseApi model = this.getModel();
        model.loadLessonList((f.d_2) (new f.d_2() {
            @Override
            public void a(f.b_2 call, r response) {
                c.s.d.h.b(call, "call");
                // A null call or response throws here, before the view is touched.
                c.s.d.h.b(response, "response");

                CourseListView view = getView();
                if (view != null) {
                    BaseResponse bodyResult = (BaseResponse) response.a();
                    // A null body passes null on to the view.
                    view.showCourses(bodyResult != null ? (List) bodyResult.getData() : null);
                }
            }

            @Override
            public void a(f.b_2 call, Throwable t) {
                c.s.d.h.b(call, "call");
                c.s.d.h.b(t, "t");

                CourseListView view = getView();

                if (view != null) {
                    view.showEmpty();
                }

            }
        }), bookId);
    }

    /**
     * Sends a correction. The view is told only whether it succeeded or failed, never what the
     * server replied.
     */
    public final void submitCorrection(String content, int id) {
        c.s.d.h.b(content, "content");
        getModel()
                .submitCorrection(new f.d_2<BaseResponse<String>>() {
                    @Override
                    public void a(f.b_2<BaseResponse<String>> call, r<BaseResponse<String>> response) {
                        c.s.d.h.b(call, "call");
                        c.s.d.h.b(response, "response");

                        CourseListView view = getView();

                        if (view != null) {
                            // This runs for any HTTP reply, whatever the body holds.
                            view.onLoadSuccess();
                        }
                    }

                    @Override
                    public void a(f.b_2<BaseResponse<String>> call, Throwable t) {
                        c.s.d.h.b(call, "call");
                        c.s.d.h.b(t, "t");

                        CourseListView view = getView();

                        if (view != null) {
                            // On failure the loading indicator is hidden, but onLoadSuccess is
                            // never called.
                            view.hideLoading();
                        }
                    }
                }, content, id);
    }

    public final CourseListView getView() {
        return this.view;
    }

    public final CourseApi getModel() {
        c.d_2 modelLazy = this.modelLazy;
        c.v.h property = modelProperties[0];

        return (CourseApi) modelLazy.getValue();
    }

    /**
     * The view must not be null. The course API is created on the first call to getModel.
     */
    public CorrectionPresenter(CourseListView view) {
        super();
        c.s.d.h.b(view, "view");
        this.modelLazy = c.e_2.a(CorrectionModelFactory.INSTANCE);
        this.view = view;
    }

    private final c.d_2 modelLazy;
    private CourseListView view;
    static final c.v.h[] modelProperties = new c.v.h[1];

    static {
        p p = new p(t.a(CorrectionPresenter.class), "model", "getModel()Lcom/galbevel/newconcept/model/CorrectModel;");
        t.a(p);
        modelProperties[0] = p;
    }

}

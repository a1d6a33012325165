/*
 * Shows one course's header and chapter list from the server and places a face check in front of
 * both chapter study and the exam. Each onResume sends the request, and onSuccess stores the
 * response, the continuity rule and the face mode, then fills the header and the adapter. A
 * chapter tap, or a NextClassEvent from the event bus, records currentClickPostion and starts
 * FaceDetectorActivity with REQUEST_FACE_COURSE; goBtn starts it with the exam id and
 * REQUEST_FACE_EXAM. onActivityResult continues only on RESULT_OK with a true "scnaf_ok" extra,
 * opening StudyDetailActivity or ExamDetailActivity. All of these handlers read the shared
 * response field, so it must be loaded first.
 */
package cn.telretra.mobile.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telretra.mobile.R;
import cn.telretra.mobile.business.AndroidWorkaround;
import cn.telretra.mobile.entity.ClassDetailRequest;
import cn.telretra.mobile.entity.ClassDetailResponse;
import cn.telretra.mobile.face.FaceDetectorActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kids.commonframe.base.BaseEntity;
import com.kids.commonframe.base.NetWorkActivity;
import com.kids.commonframe.base.util.ToastUtil;
import com.kids.commonframe.base.util.img.FrecoFactory;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassDetailActivity extends NetWorkActivity implements ClassAdapter.ClassItemClickListener{

    /**
     * Request codes that tell onActivityResult which face check has returned.
     */
    private final static int REQUEST_FACE_EXAM = 1;
    private final static int REQUEST_FACE_COURSE = 2;

    @ViewInject(R.id.sdv)
    private SimpleDraweeView sdv;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.stateTv)
    private TextView stateTv;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.goBtn)
    private Button goBtn;


    /**
     * Course-type index 0, 1 or 2 from the "which" extra, default 0. It selects both the
     * chapter-list URL through EduType and the course_type string sent to the face check.
     */
    private int which;
    private ClassAdapter adapter;
    private String student_course_id;
    /**
     * Chapter whose face check is pending, -1 until one is chosen. It is passed on to
     * StudyDetailActivity once the check succeeds.
     */
    private int currentClickPostion = -1;


    /**
     * Last server response, null until the first onSuccess. Taps, the next-chapter event and the
     * face-check results all read from it.
     */
    private ClassDetailResponse response;
    /**
     * When true, a chapter can only be opened after the one before it reaches 100 percent.
     */
    private boolean continuity;

    /**
     * Face-check mode. It is true until a load reads the course's face field, and it is forwarded
     * to both the face check and the study screen.
     */
    private boolean isStaticFace = true;

    /**
     * Moves on to the chapter after the event's position. With 5 chapters, position 4 gives 5 >= 5
     * and shows the all-finished toast, while position 2 starts the face check for chapter 3.
     * Unlike onItemClick, no continuity check is made here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceived(NextClassEvent event) {
        if (response != null && response.getData() != null) {
            if (event.getPosition() + 1 >= response.getData().getChilds().size()) {
                ToastUtil.show(mContext, "恭喜您，已经全部学完啦!");
            } else {
                int next = event.getPosition() + 1;
                if (response.getData().getChilds().size()>next) {
					// which 0 maps to "xj", 1 to "aq" and 2 to "taxi"; any other value keeps "xj".
					String course_type = "xj";
					if(which==WHICH_XJ)
						course_type = "xj";
					else if (which==1)
						course_type = "aq";
					else if (which==2)
						course_type = "taxi";
					currentClickPostion = next;
					String childId = String.valueOf(response.getData().getChilds().get(next).getId());
					Intent intent = new Intent(mContext, FaceDetectorActivity.class);
					intent.putExtra("params_course_id", childId);
					intent.putExtra("params_course_type", course_type);
					intent.putExtra("params_is_static", isStaticFace);
					startActivityForResult(intent, REQUEST_FACE_COURSE);
                }
            }
        }
    }

    private static final int WHICH_XJ = 0;
    /**
     * Rejects an out-of-order tap under continuity. With continuity on, tapping position 3 is
     * refused while chapter 2 is below 100 percent; position 0 is always allowed.
     */
    @Override
    public void onItemClick(int position) {
        if (continuity && position != 0) {
            List<ClassDetailResponse.DataBean.ChildsBean> list = adapter.getList();
            if (list.size()>position && list.get(position - 1).getPercent() < 100) {
                //不能连续
                ToastUtil.show(mContext, "请按顺序学习，前面课程100%以后，才可以学习后面的课程");
                return;
            }
        }


		String course_type = "xj";
		if(which==WHICH_XJ)
			course_type = "xj";
		else if (which==1)
			course_type = "aq";
		else if (which==2)
			course_type = "taxi";
		currentClickPostion = position;
		// Rows exist only after onSuccess, which sets response before filling the adapter, so
		// response is loaded by the time a row is tapped.
		String childId = String.valueOf(response.getData().getChilds().get(position).getId());
		Intent intent = new Intent(mContext, FaceDetectorActivity.class);
		intent.putExtra("params_course_id", childId);
		intent.putExtra("params_course_type", course_type);
		intent.putExtra("params_is_static", isStaticFace);
		startActivityForResult(intent, REQUEST_FACE_COURSE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_detail_layout);
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        setTitleText(true, "课程详情");
        setTitleLeftIcon(true, R.drawable.back_btn);
        // Defaults to 0, the "xj" type, when the extra is absent.
        which = getIntent().getIntExtra("which", 0);

        student_course_id = getIntent().getStringExtra("course_id");

        LinearLayoutManager fcMgr = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(fcMgr);

        adapter = new ClassAdapter(mContext);
        // The activity itself receives row taps through onItemClick.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        //测试
        FrecoFactory.getInstance(mContext).disPlay(sdv, "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=185939794,2583747230&fm=27&gp=0.jpg");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent on every resume, including the first start and each return from the
        // study or exam screens, so the chapter progress is reloaded each time.
        sendRequest();
    }

    @OnClick({R.id.title_iv_left, R.id.goBtn})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.goBtn:
				// The exam uses course type "ks" and the course's exam id, and it reads response.
				// goBtn is made visible only by a load whose state is "待考试".
				String course_type = "ks";
				Intent nextintent = new Intent(mContext, FaceDetectorActivity.class);
				nextintent.putExtra("params_course_id", response.getData().getCourse().getExam_id());
				nextintent.putExtra("params_course_type", course_type);
				startActivityForResult(nextintent, REQUEST_FACE_EXAM);

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK with a true "scnaf_ok" extra does nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_FACE_COURSE:// 课程学习
                	if (data!=null && data.getBooleanExtra("scnaf_ok", false)) {
                		// 开始学习
						Intent intent = new Intent(mContext, StudyDetailActivity.class);
						// The whole response goes with the clicked position, so the study screen
						// gets the chapter list as well as the index into it.
						intent.putExtra("data", response);
						intent.putExtra("position", currentClickPostion);
						intent.putExtra("which", which);
						intent.putExtra("static", isStaticFace);
						startActivity(intent);
					}
                    break;
                case REQUEST_FACE_EXAM:// 考试触发
                	if (data!=null && data.getBooleanExtra("scnaf_ok", false)) {
						Intent intent = new Intent(this, ExamDetailActivity.class);
						intent.putExtra("examId", response.getData().getCourse().getExam_id());
						intent.putExtra("examType", response.getData().getCourse().getEvaluation_type());
						intent.putExtra("examName", response.getData().getCourse().getCourse_name());
						startActivity(intent);
					}

                    break;
                default:
                    break;
            }
        }
    }

    private void sendRequest() {
        ClassDetailRequest request = new ClassDetailRequest();
        request.setStudent_course_id(student_course_id);
        // where = 0 routes the reply to case 0 of onSuccess. The URL comes from EduType by which,
        // and an index with no match gives a null URL.
        sendConnection(EduType.getUrlByIndex(which), request, 0, true, ClassDetailResponse.class);
    }

    @Override
    public void onSuccess(BaseEntity result, int where) {
        switch (where) {
            case 0:// 请求数据
                // response is assigned before the adapter is filled, so any row that becomes
                // tappable already has the data it reads.
                response = (ClassDetailResponse) result;

                ClassDetailResponse.DataBean.CourseBean cb = response.getData().getCourse();

                continuity = cb.isContinuity();

                // INVISIBLE hides the button but keeps its place in the layout.
                if ("待考试".equals(cb.getState())) {
                    goBtn.setVisibility(View.VISIBLE);
                } else {
                    goBtn.setVisibility(View.INVISIBLE);
                }

				// Only the exact value "static" selects static mode; null or any other value sets
				// it to false.
				isStaticFace = "static".equals(response.getData().getCourse().getFace());


                FrecoFactory.getInstance(mContext).disPlay(sdv, cb.getImg_url());
                titleTv.setText(cb.getCourse_name());

                stateTv.setText(cb.getState());
                // setList copies the chapters, and a null list leaves the view empty.
                adapter.setList(response.getData().getChilds());
                break;
        }
    }

    /**
     * On failure nothing changes, so the screen keeps whatever the previous load showed.
     */
    @Override
    public void onFailure(String errMsg, BaseEntity result, int where) {

    }

    /**
     * Maps the course-type index to its chapter-list path. getUrlByIndex scans the values in order
     * and returns null when no index matches.
     */
    enum EduType {
        ConType(0, "/course/get_user_xj_childlist"), SecType(1, "/course/get_user_aq_childlist"), TaxiType(2, "/course/get_user_taxi_childlist");
        EduType(int index, String url) {
            this.index = index;
            this.url = url;
        }

        public static String getUrlByIndex(int index) {
            for (EduType c : EduType.values()) {
                if (c.getIndex() == index) {
                    return c.getUrl();
                }
            }
            return null;
        }

        private int index;
        private String url;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


}

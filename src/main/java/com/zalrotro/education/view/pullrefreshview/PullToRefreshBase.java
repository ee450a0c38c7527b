/*
 * Stacks a header, the list and a footer vertically, and hides the header and footer behind
 * negative top and bottom padding equal to their measured heights, so scrollY 0 shows only the
 * list. The container claims a touch when the list is at an edge and the finger moves toward it
 * beyond the touch slop. pull then scrolls by the finger distance divided by OFFSET_RADIO and sets
 * the exposed layout to PULL_TO_REFRESH or RELEASE_TO_REFRESH. On release, RELEASE_TO_REFRESH
 * becomes REFRESHING, the container parks with the content part showing, and the listener is
 * called; the matching onPull…RefreshComplete call resets the state and the scroll. resetScroll
 * decides the resting position purely from the two layouts' states.
 */
package com.zalrotro.education.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zalrotro.education.view.pullrefreshview.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载更多的容器：竖直排列头部、可刷新的列表和尾部。
 * 头部和尾部平时被负的上下内边距藏在控件外，拉动时整体滚动把它们露出来。
 * 列表到顶时下拉（setPullRefreshEnabled）松手后回调onPullDownToRefresh，
 * 到底时上拉（setPullLoadEnabled）松手后回调onPullUpToRefresh；
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener<V extends AbsListView> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与拉出距离之比 */
	private static final float OFFSET_RADIO = 2.5f;

	private final HeaderLoadingLayout headerLayout;
	private final FooterLoadingLayout footerLayout;
	private final T refreshableView;
	private OnRefreshListener<T> refreshListener;

	private boolean pullRefreshEnabled = true;
	/**
	 * Loading more stays off until setPullLoadEnabled(true) is called.
	 */
	private boolean pullLoadEnabled = false;

	private final int touchSlop;
	private float lastMotionY;
	/** 当前这次触摸是否由本控件处理（拉出头部或尾部） */
	private boolean handled;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new HeaderLoadingLayout(context);
		footerLayout = new FooterLoadingLayout(context);
		// Setting RESET moves both layouts off NONE, so their texts and icons are set before the
		// first pull.
		headerLayout.setState(State.RESET);
		footerLayout.setState(State.RESET);
		refreshableView = createRefreshableView(context, attrs);
		// The order matters: the header is first and the footer last, which is what the negative
		// padding in onMeasure hides. The list's zero height with weight 1 fills the space left
		// between them.
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/** 创建里面可刷新的列表 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.refreshListener = listener;
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnabled(boolean enabled) {
		this.pullRefreshEnabled = enabled;
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnabled(boolean enabled) {
		this.pullLoadEnabled = enabled;
	}

	/** 头部显示的最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
	}

	/** 下拉刷新结束；没有在下拉刷新时什么也不做 */
	public void onPullDownRefreshComplete() {
		// This guard makes a completion call harmless when no refresh is running.
		if (headerLayout.getState() == State.REFRESHING) {
			headerLayout.setState(State.RESET);
			resetScroll();
		}
	}

	/** 上拉加载结束；没有在加载时什么也不做 */
	public void onPullUpRefreshComplete() {
		if (footerLayout.getState() == State.REFRESHING) {
			footerLayout.setState(State.RESET);
			resetScroll();
		}
	}

	private void startRefreshing() {
		// A second release during a refresh does not call the listener again.
		if (headerLayout.getState() == State.REFRESHING) {
			return;
		}
		headerLayout.setState(State.REFRESHING);
		// The scroll is parked before the listener runs, so a listener that calls
		// onPullDownRefreshComplete at once leaves the view back at 0.
		resetScroll();
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		if (footerLayout.getState() == State.REFRESHING) {
			return;
		}
		footerLayout.setState(State.REFRESHING);
		resetScroll();
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	/** 按状态停在刷新中的头部、加载中的尾部或原位 */
	private void resetScroll() {
		// The header takes precedence if both are refreshing. Only the content part is shown,
		// which can be shorter than the full header height hidden by the padding.
		if (headerLayout.getState() == State.REFRESHING) {
			scrollTo(0, -headerLayout.getContentSize());
		} else if (footerLayout.getState() == State.REFRESHING) {
			scrollTo(0, footerLayout.getContentSize());
		} else {
			scrollTo(0, 0);
		}
	}

	/** 列表是否在顶部 */
	protected boolean isReadyForPullDown() {
		// An empty list counts as being at both the top and the bottom, so either pull can start.
		if (refreshableView.getCount() == 0) {
			return true;
		}
		View first = refreshableView.getChildAt(0);
		// first can be null when the list has items but no child views yet.
		return refreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= refreshableView.getPaddingTop());
	}

	/** 列表是否在底部 */
	protected boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		if (count == 0) {
			return true;
		}
		int last = refreshableView.getLastVisiblePosition();
		// Children exist only for visible rows, so the adapter position is converted into a child
		// index.
		View lastChild = refreshableView.getChildAt(last
				- refreshableView.getFirstVisiblePosition());
		return last >= count - 1
				&& (lastChild == null || lastChild.getBottom() <= refreshableView
						.getHeight() - refreshableView.getPaddingBottom());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先量出头部和尾部，用同样大小的负内边距把它们藏到控件外
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft()
				+ getPaddingRight(), ViewGroup.LayoutParams.MATCH_PARENT);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerLayout.measure(childWidthSpec, unspecified);
		footerLayout.measure(childWidthSpec, unspecified);
		// With a 120 px header the top padding becomes -120, which places the header just above
		// the visible area.
		int top = -headerLayout.getMeasuredHeight();
		int bottom = -footerLayout.getMeasuredHeight();
		if (getPaddingTop() != top || getPaddingBottom() != bottom) {
			setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 头部高度量出后才能停到刷新中的位置；正在拉动时不动
		if (!handled) {
			// This runs after every layout, so once the header has a real size a refreshing state
			// parks at its content height. It is skipped during a pull so the position under the
			// finger is kept.
			resetScroll();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With both pulls off, every touch goes straight to the list.
		if (!pullRefreshEnabled && !pullLoadEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			handled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastMotionY;
			if (Math.abs(dy) > touchSlop) {
				lastMotionY = ev.getY();
				// The decision is made again on each move past the slop. lastMotionY is reset so
				// the pull starts from this point, not from the down position.
				handled = canPull(dy);
			}
			break;
		default:
			// UP, CANCEL and any other action end a claim.
			handled = false;
			break;
		}
		return handled;
	}

	/** 这次移动能否拉动头部或尾部 */
	private boolean canPull(float dy) {
		// A nonzero scroll means the header or footer is already showing, including while parked
		// during a refresh, so every move is claimed then.
		if (getScrollY() != 0) {
			return true;
		}
		// A positive dy is a downward finger move.
		if (dy > 0) {
			return pullRefreshEnabled && isReadyForPullDown();
		}
		return pullLoadEnabled && isReadyForPullUp();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			handled = false;
			// Consuming the down event, when the list did not, keeps the moves coming here.
			return pullRefreshEnabled || pullLoadEnabled;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastMotionY;
			lastMotionY = ev.getY();
			// Once handled, every later move keeps pulling, even where canPull would now fail.
			if (!handled && !canPull(dy)) {
				return false;
			}
			handled = true;
			// With OFFSET_RADIO 2.5, a 100 px finger move exposes 40 px.
			pull(dy / OFFSET_RADIO);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!handled) {
				return false;
			}
			handled = false;
			// The header wins if both are marked ready.
			if (headerLayout.getState() == State.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (footerLayout.getState() == State.RELEASE_TO_REFRESH) {
				startLoading();
			} else {
				// A refreshing layout keeps its state, so resetScroll below returns to its parked
				// position rather than to 0.
				if (headerLayout.getState() == State.PULL_TO_REFRESH) {
					headerLayout.setState(State.RESET);
				}
				if (footerLayout.getState() == State.PULL_TO_REFRESH) {
					footerLayout.setState(State.RESET);
				}
				resetScroll();
			}
			return true;
		}
		return false;
	}

	/** 按手指移动露出头部（向下）或尾部（向上），并更新提示状态 */
	private void pull(float delta) {
		// 回到原位后，朝不能拉动的一侧移动时什么也不露出
		if (getScrollY() == 0 && !canPull(delta)) {
			return;
		}
		// Moving the finger down (delta > 0) lowers y, so the header side uses negative scroll
		// values.
		int y = getScrollY() - (int) delta;
		if (getScrollY() < 0 || (getScrollY() == 0 && delta > 0)) {
			// Clamping at 0 stops a header pull from crossing over to the footer side.
			y = Math.min(0, y);
			scrollTo(0, y);
			if (headerLayout.getState() != State.REFRESHING) {
				// With a 60 px content height, scrollY -50 and a 20 px delta give y = -70, which
				// is beyond 60, so the hint switches to release-to-refresh. Pulling back under 60
				// reverts it.
				headerLayout.setState(-y > headerLayout.getContentSize()
						? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
		} else {
			y = Math.max(0, y);
			scrollTo(0, y);
			// A loading footer stays REFRESHING however far it is dragged.
			if (footerLayout.getState() != State.REFRESHING) {
				footerLayout.setState(y > footerLayout.getContentSize()
						? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
		}
	}
}

package com.zalrotro.education.view.pullrefreshview;

/**
 * Define the behavior of Loading Layout, Change state or pulling distance.
 */
public interface ILoadingLayout {

	/**
	 * NO_MORE_DATA sits after REFRESHING and LOADING; any code that relies on ordinal order must
	 * keep this sequence.
	 */
	enum State {

		/**
		 * When the UI is in a non-emphasized mode. Normally just a Arrow to
		 * indicate the user can pull.
		 */
		NONE,

		/**
		 * When the UI is about to pull.
		 */
		RESET,

		/**
		 * When the UI is in a pulling-emphasized mode. Normally displays a
		 * "pull to refresh" of the UI.
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is in a releasing-emphasized mode. Normally displays a
		 * "release to refresh" of the UI.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * 刷新时
		 */
		REFRESHING,

		/**
		 * 加载中（已废弃）
		 */
		@Deprecated
		LOADING,

		/**
		 * 无更多数据
		 */
		NO_MORE_DATA;
	}

	/**
	 * Set current Pulling State.
	 * 
	 * @param state
	 */
	void setState(State state);

	/**
	 * Return current State.
	 * 
	 * @return
	 */
	State getState();

	/**
	 * Pull the Layout with pullDistance.
	 * 
	 * @param pullDistance
	 */
	void onPull(float pullDistance);

	/**
	 * Get the content size of loading layout.
	 * 
	 * @return
	 */
	int getContentSize();
}

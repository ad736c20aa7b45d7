package com.fennora.osmo.ui.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Runs one action off the main thread and delivers its result; the result is kept and delivered
 * again when the loader is started anew.
 */
public class BaseAsyncActionLoader<T> extends AsyncTaskLoader<T> {

	public interface LoaderAction {
		Object execute(Context context);
	}

	private final LoaderAction action;
	private T result;

	public BaseAsyncActionLoader(Context context, LoaderAction action) {
		super(context);
		this.action = action;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T loadInBackground() {
		return (T) action.execute(getContext());
	}

	@Override
	public void deliverResult(T data) {
		result = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			deliverResult(result);
		} else {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		result = null;
	}
}

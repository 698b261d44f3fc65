/*
 * Coordinates remote approval of functions through three change monitors, which carry requests,
 * yes-or-no responses and cancellations. A requester calls requestAuthorization, which stores its
 * callback under the new request id and publishes the request. After listen has been called once
 * with the feature enabled, requests whose authorizer matches the current user's id are kept as
 * pending and announced to the update callbacks. A response runs any stored callback for its id
 * and drops the pending request, while a cancellation only drops it. answerAuthorization and
 * cancelAuthorization publish the other two message kinds.
 */
package ar.com.quabedex.security.function;

import ar.com.quabedex.monitor.ChangeMonitor;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppUser;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class RemoteFunctionAuthorizationManager {

	public static final String REMOTE_AUTHORIZATION_KEY = "remoteAuthorization.enabled";
	
	private final ChangeMonitor<FunctionAuthorizationRequest> authorizationRequestMonitor;
	private final ChangeMonitor<FunctionAuthorizationResponse> responseMonitor;
	private final ChangeMonitor<CancelFunctionAuthorization> cancelMonitor;
	private final AppProperties properties;
	private final Provider<AppUser> userProvider;

	/**
	 * Callbacks are held weakly, so a caller must keep its own reference until the answer arrives;
	 * otherwise the callback may be collected and the response ignored.
	 */
	private final Map<String, Reference<Function<Boolean, Void>>> pendingCallbacks;
	/**
	 * A linked map keeps requests in arrival order, which is the order getPendingRequests hands to
	 * the list view.
	 */
	private final Map<String, FunctionAuthorizationRequest> pendingRequests;
	private Set<Runnable> updateCallbacks;

	/**
	 * Stops listen from registering the three monitor listeners twice.
	 */
	private boolean listening;

	@Inject
	public RemoteFunctionAuthorizationManager(ChangeMonitor<FunctionAuthorizationRequest> requestMonitor,
			ChangeMonitor<FunctionAuthorizationResponse> responseMonitor,
			ChangeMonitor<CancelFunctionAuthorization> cancelMonitor, AppProperties props,
			Provider<AppUser> userProvider) {

		this.authorizationRequestMonitor = Preconditions.checkNotNull(requestMonitor);
		this.responseMonitor = Preconditions.checkNotNull(responseMonitor);
		this.cancelMonitor = Preconditions.checkNotNull(cancelMonitor);
		this.properties = Preconditions.checkNotNull(props);
		this.userProvider = Preconditions.checkNotNull(userProvider);

		this.pendingCallbacks = new HashMap<>();
		this.pendingRequests = new LinkedHashMap<>();

		this.updateCallbacks = new HashSet<>();
	}

	public boolean isEnabled() {

		// A missing property gives null, and equalsIgnoreCase then returns false; both "TRUE" and
		// "true" enable the feature.
		return Boolean.TRUE.toString().equalsIgnoreCase(properties.getProperty(REMOTE_AUTHORIZATION_KEY));
	}
	
	public void listen() {

		Preconditions.checkState(!listening, "Already listening");
		Preconditions.checkState(isEnabled(), "Remote authorization not enabled");

		listening = true;

		authorizationRequestMonitor.addChangeListener((host, request) -> {

			// Only requests addressed to the logged-in user are kept, and that user is looked up
			// again for each message.
			if (Objects.equals(request.getChangedObject().getAuthorizer(), userProvider.get().getId())) {

				pendingRequests.put(request.getChangedObject().getId(), request.getChangedObject());
				notifyUpdateCallbacks();
			}
		});

		responseMonitor.addChangeListener((host, response) -> {

			// The callback entry is removed before it runs, so a repeated response for the same id
			// finds nothing to call.
			Reference<Function<Boolean, Void>> ref = pendingCallbacks.remove(response.getChangedObject().getId());
			if (ref != null) {

				Function<Boolean, Void> callback = ref.get();
				if (callback != null) {

					callback.apply(response.getChangedObject().isAuthorized());
				}
			}

			// Runs whether or not a callback was found.
			removePendingRequest(response.getChangedObject().getId());
		});

		cancelMonitor.addChangeListener((host, request) -> {

			removePendingRequest(request.getChangedObject().getId());
		});
	}

	/**
	 * Notifies only when something was actually removed, so ids not held here cause no refresh.
	 */
	private void removePendingRequest(String id) {

		if (pendingRequests.remove(id) != null) {

			notifyUpdateCallbacks();
		}
	}

	/**
	 * Callbacks run synchronously on whichever thread invokes the monitor listener; a callback
	 * that adds or removes callbacks during this loop makes the HashSet iterator throw
	 * ConcurrentModificationException.
	 */
	private void notifyUpdateCallbacks() {

		for (Runnable updateCallback : updateCallbacks) {

			updateCallback.run();
		}
	}

	public void addUpdateCallback(Runnable updateCallback) {

		updateCallbacks.add(Preconditions.checkNotNull(updateCallback));
	}

	public void removeUpdateCallback(Runnable updateCallback) {

		updateCallbacks.remove(Preconditions.checkNotNull(updateCallback));
	}

	public String requestAuthorization(String authorizer, String function, String user, String description,
			Function<Boolean, Void> callback) {
		
		FunctionAuthorizationRequest request = new FunctionAuthorizationRequest(authorizer, function, user,
				description);
		// Stored before publishing, so a response delivered during notifyChange already finds the
		// callback.
		pendingCallbacks.put(request.getId(), new WeakReference<>(callback));
		authorizationRequestMonitor.notifyChange(request);

		return request.getId();
	}

	public void cancelAuthorization(String id) {

		cancelMonitor.notifyChange(new CancelFunctionAuthorization(id));
	}

	public void answerAuthorization(String id, boolean approve) {

		responseMonitor.notifyChange(new FunctionAuthorizationResponse(id, approve));
	}

	/**
	 * Returns the map's live values view; callers that iterate while requests arrive should copy
	 * it, as the panel does.
	 */
	public Iterable<FunctionAuthorizationRequest> getPendingRequests() {

		return pendingRequests.values();
	}

	public boolean hasRequests() {
		
		return !pendingRequests.isEmpty();
	}
}

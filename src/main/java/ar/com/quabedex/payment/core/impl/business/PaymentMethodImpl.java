package ar.com.quabedex.payment.core.impl.business;

import static com.google.common.base.Preconditions.checkNotNull;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Provider;

/**
 * Base class for payment methods implementation
 * 
 */
public abstract class PaymentMethodImpl implements PaymentMethod {
	private final String key;
	private final String name;
	private final Provider<NotificationManager> notificationManager;
	private final Provider<OrderManager> orderManager;
	private final Provider<RefundManager> refundManager;
	private final Provider<PosManager> posManager;
	private final Provider<StoreManager> storeManager;
	private final Provider<TerminalManager> terminalManager;

	/**
	 * Constructor
	 * 
	 * @param key
	 *            The key
	 * @param name
	 *            The name
	 * @param notificationManager
	 *            The notification manager provider
	 * @param orderManager
	 *            The order manager provider
	 * @param refundManager
	 *            The refund manager provider
	 * @param posManager
	 *            The PoS manager provider
	 * @param storeManager
	 *            The store manager provider
	 * @param terminalManager
	 *            The terminal manager provider
	 */
	public PaymentMethodImpl(@Nonnull String key,
			@Nonnull String name,
			@Nonnull Provider<NotificationManager> notificationManager,
			@Nonnull Provider<OrderManager> orderManager,
			@Nonnull Provider<RefundManager> refundManager,
			@Nonnull Provider<PosManager> posManager,
			@Nonnull Provider<StoreManager> storeManager,
			@Nonnull Provider<TerminalManager> terminalManager) {
		// Every argument is required; a null fails here with NullPointerException instead of on
		// first use.
		this.key = checkNotNull(key);
		this.name = checkNotNull(name);
		this.notificationManager = checkNotNull(notificationManager);
		this.orderManager = checkNotNull(orderManager);
		this.refundManager = checkNotNull(refundManager);
		this.posManager = checkNotNull(posManager);
		this.storeManager = checkNotNull(storeManager);
		this.terminalManager = checkNotNull(terminalManager);
	}// PaymentMethodImpl

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public NotificationManager getNotificationManager() {
		// Managers are resolved through their provider on every call, not at construction, so each
		// access gets whatever instance the provider supplies at that moment.
		return notificationManager.get();
	}

	@Override
	public OrderManager getOrderManager() {
		return orderManager.get();
	}

	@Override
	public RefundManager getRefundManager() {
		return refundManager.get();
	}

	@Override
	public PosManager getPosManager() {
		return posManager.get();
	}

	@Nullable
	@Override
	public StoreManager getStoreManager() {
		// This getter and getTerminalManager are declared nullable, so callers must handle a null
		// manager.
		return storeManager.get();
	}

	@Nullable
	@Override
	public TerminalManager getTerminalManager() {
		return terminalManager.get();
	}

	/**
	 * Check if required values are not null or empty
	 * 
	 * @return {@code false} if at least one value from the given values is
	 *         {@code null} or empty
	 */
	protected boolean checkRequiredValues(Object... values) {
		boolean isOk = true;

		// A value counts as missing when it is null or its toString() is blank after trimming, so
		// "  " fails just like "". The first missing value ends the loop. With no arguments the
		// result is true, and passing a null array itself throws NullPointerException.
		for (Object value : values)
			if (value == null || value.toString().trim().isEmpty()) {
				isOk = false;
				break;
			}

		return isOk;
	}// checkRequiredValues

}// PaymentMethodImpl

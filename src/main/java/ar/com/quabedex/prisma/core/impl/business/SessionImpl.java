/*
 * Keeps one access token per injector as a singleton, valid while it is non-null and the current
 * time is before its expiration instant.
 */
package ar.com.quabedex.prisma.core.impl.business;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import ar.com.quabedex.prisma.core.api.business.Session;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

@Singleton
public class SessionImpl implements Session {

	private String token;
	private String tokenType;
	private long expiration = Long.MAX_VALUE;	// by default, never expires

	@Override
	public boolean isAuthenticated() {
		return token != null && System.currentTimeMillis() < expiration;
	}

	@Nonnull
	@Override
	public String getToken() {
		// Throws IllegalStateException after logout or once the token has expired.
		checkState(isAuthenticated(), "Not authenticated");
		return token;
	}

	@Nonnull
	@Override
	public String getTokenType() {
		return tokenType;
	}

	@Override
	public void setToken(@Nonnull String token, @Nonnull String tokenType, int expiresIn) {
		this.token = checkNotNull(token);
		this.tokenType = checkNotNull(tokenType);
		// The 1000L makes the product a long, so a large expiresIn cannot overflow int; for
		// example, expiresIn 3600 gives now plus 3,600,000 ms.
		expiration = System.currentTimeMillis() + expiresIn * 1000L;
	}

	@Override
	public void logout() {
		token = null;
	}

}

/*
 * Retrofit declaration of the OAuth token request, which returns the parsed token response as a
 * future.
 */
package ar.com.quabedex.prisma.core.api.service;

import ar.com.quabedex.prisma.core.api.service.dto.OAuthResponseDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface AuthenticationService {

  String BASE_PATH = "v1/oauth/";

  /**
   * The grant type is fixed in the URL, and the header argument is sent as given as the
   * Authorization value.
   */
  @GET(BASE_PATH + "accesstoken?grant_type=client_credentials")
  CompletableFuture<OAuthResponseDto> accessToken(@Nonnull @Header("Authorization") String basicAuthentication);
}

/*
 * Supplies the POS operations with no backing work: every method returns an already completed
 * future holding null, so creating or deleting a POS has no effect and every QR code value, URL or
 * image, comes back null.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.payment.core.api.business.PosManager;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public class PosManagerImpl implements PosManager {

   @Override
   public CompletableFuture<Void> create(@Nonnull String posName, @Nonnull String description, @Nonnull String storeId) {
      return CompletableFuture.completedFuture(null);
   }

   @Override
   public CompletableFuture<Void> delete(@Nonnull String posName, @Nonnull String storeId) {
      return CompletableFuture.completedFuture(null);
   }

   @Override
   public CompletableFuture<String> getQrCodeUrl() {
      return CompletableFuture.completedFuture(null);
   }

   @Override
   public CompletableFuture<String> getQrCodeTemplateUrl() {
      return CompletableFuture.completedFuture(null);
   }

   @Override
   public CompletableFuture<byte[]> getQrCodeImage() {
      return CompletableFuture.completedFuture(null);
   }
}

/*
 * Gson-mapped reply for a POS, where the "qr" object holds the fixed QR's "image" and
 * "pdfTemplate" values; any of them may be absent, so each getter can return null.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

/**
 * POS ("caja") as the server returns it, with the links of its fixed QR.
 */
public class PosDto {

    @Nullable
    @SerializedName("qr")
    private final QrDto qr;

    public PosDto(@Nullable final QrDto qr) {
        this.qr = qr;
    }

    @Nullable
    public QrDto getQr() {
        return qr;
    }

    /**
     * Maps the "qr" JSON object; its fields are read only through the getters.
     */
    public static class QrDto {

        @Nullable
        @SerializedName("image")
        private final String image;

        @Nullable
        @SerializedName("pdfTemplate")
        private final String pdfTemplate;

        public QrDto(@Nullable final String image, @Nullable final String pdfTemplate) {
            this.image = image;
            this.pdfTemplate = pdfTemplate;
        }

        @Nullable
        public String getImage() {
            return image;
        }

        @Nullable
        public String getPdfTemplate() {
            return pdfTemplate;
        }
    }
}

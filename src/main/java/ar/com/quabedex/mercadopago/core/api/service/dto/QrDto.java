package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

/**
 * Links of the fixed QR of a POS: the bare code image and the printable template.
 */
public class QrDto {

    @Nullable
    @SerializedName("image")
    private final String image;

    @Nullable
    @SerializedName("template_image")
    private final String templateImage;

    public QrDto(@Nullable String image, @Nullable String templateImage) {
        this.image = image;
        this.templateImage = templateImage;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    @Nullable
    public String getTemplateImage() {
        return templateImage;
    }
}

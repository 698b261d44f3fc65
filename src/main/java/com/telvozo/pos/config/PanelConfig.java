package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;

import java.awt.Component;

/**
 * A tab of the configuration screen: it shows and saves a group of settings.
 */
public interface PanelConfig {

    public void loadProperties(AppConfig config);

    public void saveProperties(AppConfig config);

    public boolean hasChanged();

    public Component getConfigComponent();

    public String getPanelName();
}

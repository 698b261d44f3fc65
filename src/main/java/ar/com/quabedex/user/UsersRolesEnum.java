/*
 * Lists user roles, each pairing a localization key that getValue resolves through AppLocal on
 * every call with a fixed id string that getId returns as stored.
 */
package ar.com.quabedex.user;

import com.telvozo.pos.forms.AppLocal;

public enum UsersRolesEnum {
  
  ADMINISTRATOR("check.administrator", "0"),
  TECHNICIAN("check.technician", "9999"),
  SUPERVISOR("check.supervisor", "null");

  private final String value;
  private final String id;

  private UsersRolesEnum(String value, String id) {
    this.value = value;
    this.id = id;
  }

  public String getValue() {
    return AppLocal.getIntString(value);
  }

  public String getId() {
    return id;
  }
}

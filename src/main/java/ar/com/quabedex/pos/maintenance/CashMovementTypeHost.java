/*
 * Holds one cash movement type's ID, its name and a fiscal flag, with plain getters and setters.
 * matchKey treats two holders as matching when both ID and name are equal, and it ignores the
 * fiscal flag.
 */
package ar.com.quabedex.pos.maintenance;

public class CashMovementTypeHost {

	/**
	 * The empty-string defaults are always replaced by the constructor's arguments, which may be
	 * null.
	 */
	private String idCashMovementType = "";
	private String nameCashMovementType = "";
	/**
	 * Being a Boolean object rather than a primitive, the flag may hold null as well as true or
	 * false.
	 */
	private Boolean isFiscal;

	public CashMovementTypeHost(String idcashmovementtype, String namecashmovementtype, Boolean isfiscal) {
		this.idCashMovementType = idcashmovementtype;
		this.nameCashMovementType = namecashmovementtype;
		this.isFiscal = isfiscal;
	}

	/**
	 * @return the idCashMovementType
	 */
	public String getIdCashMovementType() {
		return idCashMovementType;
	}

	/**
	 * @param idcashmovementtype the idCashMovementType to set
	 */
	public void setIdCashMovementType(String idcashmovementtype) {
		this.idCashMovementType = idcashmovementtype;
	}

	/**
	 * @return the nameCashMovementType
	 */
	public String getNameCashMovementType() {
		return nameCashMovementType;
	}

	/**
	 * @param namecashmovementtype the nameCashMovementType to set
	 */
	public void setNameCashMovementType(String namecashmovementtype) {
		this.nameCashMovementType = namecashmovementtype;
	}

	/**
	 * @return the isFiscal
	 */
	public Boolean getIsFiscal() {
		return this.isFiscal;
	}

	/**
	 * @param isfiscal the isFiscal to set
	 */
	public void setIsFiscal(Boolean isfiscal) {
		this.isFiscal = isfiscal;
	}

	public boolean matchKey(CashMovementTypeHost value) {
		// The argument's getters are called on it directly, so a null argument or a null ID in it
		// throws NullPointerException. A null ID in this object only makes the comparison false.
		if (value.getIdCashMovementType().equals(idCashMovementType) && value.getNameCashMovementType().equals(nameCashMovementType)) {
			return true;
		} else {
			return false;
		}
	}
}

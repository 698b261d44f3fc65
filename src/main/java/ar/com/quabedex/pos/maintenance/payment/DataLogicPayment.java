/*
 * Static data access for payment terminals, their links to points of sale, payment types, and
 * coupon and date lookups on receipts. Every method goes through one static Session: init replaces
 * it, and getSession falls back to XPos.getAppSession when none is set. Most queries are
 * StaticSentence or PreparedSentence calls with positional parameters, and the last three use
 * plain JDBC on the session's connection. Errors surface in three ways: a thrown BasicException,
 * an unchecked rethrow through Throwables.propagate, or a SQLException wrapped in
 * BeanFactoryException.
 */
package ar.com.quabedex.pos.maintenance.payment;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PaymentTerminal;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.payment.PaymentTypeInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DataLogicPayment extends BeanFactoryDataSingle {

	/**
	 * Static, so calling init on any instance changes the session for every caller.
	 */
	private static Session session;

	@Override
	public void init(Session newSession) {
		session = newSession;
	}

	private static Session getSession() {
		if (session == null) {
			session = XPos.getAppSession();
		}
		return session;
	}
	
	/**
	 * Returns one row per point-of-sale name in the branch, with a flag for whether it is linked
	 * to the given terminal. DISTINCT ON keeps the first row of each name under the ORDER BY, and
	 * sorting the match DESC puts a link to this terminal first, so a POS linked to several
	 * terminals still reports true. The EXISTS test makes an unknown terminal id return no rows.
	 */
	public static SentenceList<PaymentTerminalPosAssociationRow> getPaymentTerminalAssociatedPos(String branchId, String id) {
		String query = " SELECT DISTINCT ON (p.name) "
					 + " p.id AS pos_id, "
					 + " p.name AS pos_name, "
					 + " (CASE WHEN ptp.payment_terminal_id = ? "
					 + " THEN TRUE ELSE FALSE END) AS is_associated "
					 + " FROM pos p "
					 + " LEFT JOIN payment_terminals_by_pos ptp ON p.id = ptp.pos "
					 + " WHERE p.branch = ? "
					 + " AND EXISTS(SELECT 1 FROM payment_terminals pt WHERE pt.id = ?) "
					 + " ORDER BY p.name ASC, (ptp.payment_terminal_id = ?) DESC; ";
		
		return new StaticSentence<>(getSession(),
				query,
				(dp, obj) -> {
					// The terminal id is bound three times because it fills the CASE, EXISTS and
					// ORDER BY placeholders; these positions must follow the placeholder order in
					// the query.
					dp.setString(1, id);
					dp.setString(2, branchId);
					dp.setString(3, id);
					dp.setString(4, id);
				},
				PaymentTerminalPosAssociationRow.getSerializerRead());
	}
	
	public static void associatePaymentTerminalPos(String id, String posId) throws BasicException {
		new PreparedSentence<>(getSession(),
				" INSERT INTO payment_terminals_by_pos "
				+ "(payment_terminal_id, pos) "
				+ "VALUES (?, ?) ",
				SerializerWriteParams.INSTANCE)
			.exec(new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, id);
					setString(2, posId);
				}
			});
	}
	
	/**
	 * With a null posId the query has no pos condition, so every link of the terminal is removed.
	 */
	public static void disassociatePaymentTerminalPos(String id) throws BasicException {
		disassociatePaymentTerminalPos(id, null);
	}
	
	public static void disassociatePaymentTerminalPos(String id, String posId) throws BasicException {
		// The second placeholder is added only when posId is non-null, and writeValues binds it
		// under the same test, so the two must change together.
		new PreparedSentence<>(getSession(), 
				"DELETE FROM payment_terminals_by_pos WHERE payment_terminal_id = ? " + (posId != null ? "AND pos = ?" : ""),
				SerializerWriteParams.INSTANCE)
			.exec(new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					setString(1, id);
					if (posId != null) {
						setString(2, posId);
					}
				}
			});
	}
	
	/**
	 * Dado el type (tipo de pago) obtiene la primera terminal configurada en este equipo
	 * @param paymentType
	 * @return PaymentTerminal
	 */
	public static PaymentTerminal getLocalPaymentTerminalByType(String paymentType) {
		// The running application's host name serves as the POS identifier. Since the query has no
		// ORDER BY, which terminal comes first among several is not fixed, and an empty result
		// throws with a localized message.
		String host = XPos.getRootApp().getHost();
		List<PaymentTerminal> list = getLocalPaymentTerminalsByType(host, paymentType);

		if ( ( list != null ) && !list.isEmpty() ) {
			return list.get(0);
		} else {
			throw new BeanFactoryException(AppLocal.getIntString("message.noterminalconfigure"));
		}
	}
	
	public static List<PaymentTerminal> getLocalPaymentTerminalsByType(String pos, String paymentType) {
		String sql = " SELECT * FROM payment_terminals pt "
				+ " INNER JOIN payment_terminals_by_pos ptp ON pt.id = ptp.payment_terminal_id "
				+ " WHERE pt.\"type\" ILIKE ? AND ptp.pos = ? ";
		try {	
			return new StaticSentence<>(getSession(),
					sql,
					(dp, obj) ->
					{
						dp.setString(1, paymentType);
						dp.setString(2, pos);
					},
					PaymentTerminal.getSerializerRead()).list();
		} catch (BasicException ex) {
			// Throwables.propagate always throws, wrapping a checked exception in a
			// RuntimeException, so the return null after it is not reached.
			Throwables.propagate(ex);
			return null;
		}
	}
	
	/**
	 * Obtiene la información de un tipo de pago dado su id
	 * @param paymentTypeKey
	 * @return PaymentTypeInfo
	 * @throws BasicException 
	 */
	public static PaymentTypeInfo getPaymentType(String paymentTypeKey) throws BasicException {
		String sql = "SELECT * FROM paymenttype WHERE id ilike ?";
		List<PaymentTypeInfo> list = new StaticSentence<>(getSession(), 
				sql, 
				(dp, obj) -> dp.setString(1, paymentTypeKey), 
				PaymentTypeInfo.getSerializerRead()
		).list();
		
		// Returns the first match, or null when nothing matches the key.
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	/**
	 * Obtiene las terminales por tipo (hijo)
	 * @param pos
	 * @param subType
	 * @return List PaymentTerminal
	 */
	public static List<PaymentTerminal> getTerminalsBySubType(String pos, String subType) {
		// Finds terminals by their parent type: a terminal matches when its type equals the
		// parentid of the paymenttype row whose id is exactly subType, and it is linked to the
		// given POS.
		String sql = " SELECT * FROM payment_terminals pt "
				+ " INNER JOIN payment_terminals_by_pos ptp ON pt.id = ptp.payment_terminal_id "
				+ " INNER JOIN paymenttype ON paymenttype.parentid = pt.type "
				+ " WHERE ptp.pos = ? AND paymenttype.id = ? ";
		try {	
			return new StaticSentence<>(getSession(),
					sql,
					(dp, obj) -> {
						dp.setString(1, pos);
						dp.setString(2, subType);
					},
					PaymentTerminal.getSerializerRead()).list();
		} catch (BasicException ex) {
			Throwables.propagate(ex);
			return null;
		}
	}

	public static List<PaymentTerminal> getTerminals(String pos, String paymentType) {
		return getTerminals(pos, paymentType, null);
	}
	
	/**
	 * Always uses the local host as the POS. The types are joined with commas into one string,
	 * which setStringIn binds to the IN placeholder, and the result is a raw List of
	 * PaymentTerminal rows.
	 */
	public static List getTerminalsSupportsSettlements(String... paymentTypes) {
		String sql = " select * from payment_terminals pt "
				+ " inner join payment_terminals_by_pos ptp on pt.id = ptp.payment_terminal_id "
				+ " where ptp.pos = ? and pt.\"type\" in ? ";
		try {
			return new StaticSentence<>(getSession(),
					sql,
					(dp, obj) -> {
						dp.setString(1, XPos.getRootApp().getHost());
						dp.setStringIn(2, String.join(",", (CharSequence[])paymentTypes));
					},
					PaymentTerminal.getSerializerRead()).list();
		} catch (BasicException ex) {
			Throwables.propagate(ex);
			return null;
		}
	}

	/**
	 * Obtiene las terminales por Pos que soportan un tipo
	 * @param pos
	 * @param paymentType
	 * @return List<PaymentTerminal>
	 */
	public static List<PaymentTerminal> getTerminals(String pos, String paymentType, String idToExclude) {

		// The exclusion clause and its binding both depend on the same isNullOrEmpty test, which
		// keeps the placeholder count in step; a null or empty id means nothing is excluded.
		String extraCondition = (!Strings.isNullOrEmpty(idToExclude)) ? " AND pt.id <> ? " : "";
		
		String sql = " SELECT * FROM payment_terminals pt "
				+ " INNER JOIN payment_terminals_by_pos ptp ON pt.id = ptp.payment_terminal_id"
				+ " WHERE pt.\"type\" ilike ? AND ptp.pos = ? " + extraCondition;
		
		try {	
			return new StaticSentence<>(getSession(),
					sql,
					(dp, obj) ->
					{
						dp.setString(1, paymentType);
						dp.setString(2, pos);
						
						if ( !Strings.isNullOrEmpty(idToExclude) ) {
							dp.setString(3, idToExclude);
						}
					},
					PaymentTerminal.getSerializerRead()).list();
		} catch (BasicException ex) {
			Throwables.propagate(ex);
			return null;
		}
	}
	
	/**
	 * Obtiene el tipo de pago electronico
	 * @param id
	 * @return el tipo de la terminal, o null si no se encuentra
	 */
	public static ElectronicType getPaymentTerminalTypeById(String id) {
		String qry = " SELECT type FROM payment_terminals pt WHERE pt.id = ? ";
		// Try-with-resources closes the statement, and under JDBC that also closes its result set.
		// The stored type is compared exactly, case included, with the enum constant names, and
		// null is returned when there is no row or no name matches.
		try (PreparedStatement ps = getSession().getConnection().prepareStatement(qry);) {
			ps.setString(1, id);
			final ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				String type = rs.getString(1);
				for (ElectronicType et : ElectronicType.values()) {
					if (et.name().equals(type)) {
						return et;
					}
				}
			}
		} catch (SQLException e) {
			throw new BeanFactoryException(e);
		}
		return null;
	}
	
	/**
	 * Busca numero de cupon en las tablas payments
	 */
	public static String getCouponNumber(String receiptId) {
		// Only the first electronic payment row is read; with several and no ORDER BY, which one
		// comes first is not fixed.
		String sql = "SELECT coupon "
				+ " FROM payments p where p.receipt = ? and p.payment = 'electronic'";
		try (PreparedStatement ps = getSession().getConnection().prepareStatement(sql);) {
			ps.setString(1, receiptId);
			final ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString("coupon");
			}
		} catch (SQLException e) {
			throw new BeanFactoryException(e);
		}
		return null;
	}
	
	/**
	 * Busca la fecha de transaccion DDMMYYYY
	 */
	public static String getTransactionDate(String receiptId) {
		// The database formats the receipt's datenew as ddmmyyyy, so the result is eight digits
		// with no separators, or null when no receipt has that id.
		String sql = "select to_char(datenew, 'ddmmyyyy') as transactionDate from receipts where id = ? ";
		try (PreparedStatement ps = getSession().getConnection().prepareStatement(sql);) {
			ps.setString(1, receiptId);
			final ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString("transactionDate");
			}
		} catch (SQLException e) {
			throw new BeanFactoryException(e);
		}
		return null;
	}

}

package ar.com.quabedex.fiscal.device.factory;

/**
 * The Enum SerialPorts.
 *
 */
public enum SerialPorts {
  
  COM1(1, "COM1"),
	COM2(2, "COM2"), 
	COM3(3, "COM3"), 
	COM4(4, "COM4"),
	COM5(5, "COM5"), 
	COM6(6, "COM6"), 
	COM7(7, "COM7"),
	COM8(8, "COM8"), 
	COM9(9, "COM9"),
	COM10(10, "COM10"),
	COM11(11, "COM11"),
	COM12(12, "COM12"),
	COM13(13, "COM13"), 
	COM14(14, "COM14"), 
	COM15(15, "COM15"),
	COM16(16, "COM16"),
	COM17(17, "COM17"), 
	COM18(18, "COM18"), 
	COM19(19, "COM19"),
	COM20(20, "COM20"),
	COM21(21, "COM21"), 
	COM22(22, "COM22"), 
	COM23(23, "COM23"),
	COM24(24, "COM24"),
	COM25(25, "COM25"), 
	COM26(26, "COM26"), 
	COM27(27, "COM27"),
	COM28(28, "COM28"),
	COM29(29, "COM29"), 
	COM30(30, "COM30"), 
	COM31(31, "COM31"),
	COM32(32, "COM32"),
	COM33(33, "COM33"), 
	COM34(34, "COM34"), 
	COM35(35, "COM35"),
	COM36(36, "COM36"),
	COM37(37, "COM37"), 
	COM38(38, "COM38"), 
	COM39(39, "COM39"),
	COM40(40, "COM40"),
	
	/**
	 * The ids keep counting after the COM ports.
	 */
	DEV_TTYS0(41, "/dev/ttyS0"),
	DEV_TTYS1(42, "/dev/ttyS1"), 
	DEV_TTYS2(43, "/dev/ttyS2"), 
	DEV_TTYS3(44, "/dev/ttyS3"),
	DEV_TTYS4(45, "/dev/ttyS4"),
	
	DEV_TTYUSB0(46, "/dev/ttyUSB0"), 
	DEV_TTYUSB1(47, "/dev/ttyUSB1"), 
	DEV_TTYUSB2(48, "/dev/ttyUSB2"), 
	DEV_TTYUSB3(49, "/dev/ttyUSB3"), 
	/**
	 * USB has id 0 although it is declared near the end, so ordinal() does not match getId().
	 */
	USB(0, "USB"),
	HTTP(50, "HTTP");

	
	private final Integer id;
	private final String name;
	/**
	 * Instantiates a new serial ports.
	 */
	private SerialPorts(final Integer id, final String name){
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	
	/**
	 * Gets the port by its source name, ignoring case.
	 * 
	 * @param sourceName
	 *            the source name
	 * @return the matching port, or null if none matches
	 */
	public static SerialPorts getBySource(final String sourceName) {
		// Stays null when no name matches.
		SerialPorts ret = null;
		for (SerialPorts fp : SerialPorts.values()) {
			// The match ignores case. A null sourceName throws NullPointerException. The first
			// match in declaration order wins.
			if (fp.getName().toLowerCase().equalsIgnoreCase(sourceName.toLowerCase())) {
				ret = fp;
				break;
			}
		}
		return ret;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}

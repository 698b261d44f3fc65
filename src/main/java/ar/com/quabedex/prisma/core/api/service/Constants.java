/*
 * Path prefixes that the terminal service interfaces join into their request paths.
 */
package ar.com.quabedex.prisma.core.api.service;

interface Constants {

  String VERSION_PATH = "v1/";
  String PAYSTORE_PATH = VERSION_PATH + "paystore_terminals/";
}

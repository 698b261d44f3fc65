package ar.com.quabedex.clisitef.api.lib;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * JNA binds each method to the native function with the same name. Method names, parameter order
 * and parameter types must therefore match the native library exactly. The ByReference arguments
 * and Pointer buffers are filled on the native side, and every call returns a raw int status.
 */
public interface NativeCliSiTef extends Library {

    /**
     * Configuration of addressing data for communication with the TEF server.
     */
    int ConfiguraIntSiTefInterativoEx(
        String ip_empresa_sitef,
        String id_loja,
        String id_operador,
        String numero_terminal,
        String endereco_sitef
    );

    /**
     * Start a transaction.
     */
    int IniciaFuncaoSiTefInterativo(
        long id_pdv,
        String numero_cupom,
        String tipo_cupom,
        String data_fiscal,
        String hora_fiscal,
        String valor_cupom,
        String cupom_fiscal
    );

    /**
     * Routine of interaction between the system and the capture routine.
     */
    int ContinuaFuncaoSiTefInterativo(
        IntByReference ProximoComando,
        IntByReference TipoCampo,
        ShortByReference TamanhoMinimo,
        ShortByReference TamanhoMaximo,
        Pointer Buffer,
        long TamanhoBuffer,
        long ContinuaNavegacao
    );

    /**
     * Finish a transaction.
     */
    int FinalizaFuncaoSiTefInterativoEx(
        short Confirmar,
        Pointer DocumentoFiscalMFE,
        Pointer DocumentoVinculado,
        Pointer ParametrosAdicionais,
        String idTransacao
    );

    /**
     * Sends additional information to SiTef.
     */
    int EnviaInformacoesSiTef(
        String TipoInfo,
        String info
    );
}

package com.solritra.ntdmoneytransfer;

import com.elsario.asdmoneytransfer.ASDBasePage;

/** Base of the module's screens, with the dialogs and service calls of the ASD module's. */
public class NTDBasePage extends ASDBasePage {
}

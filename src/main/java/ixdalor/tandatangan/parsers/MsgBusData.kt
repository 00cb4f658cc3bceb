package ixdalor.tandatangan.parsers

import ixdalor.tandatangan.Konstans

/**
 * Every field has a default, so MsgBusData() is valid; intKodeSimpanBus starts at TIPE_GAMBAR_JPG.
 */
data class MsgBusData(
    var intKodeBus: Int = 0,
    var stringDataBus: String = "",
    var intPayloadBus: Int = 0,
    var intKodeSimpanBus: Int = Konstans.TIPE_GAMBAR_JPG
)

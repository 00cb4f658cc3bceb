package ixdalor.tandatangan.parsers

/**
 * Every field has a default, so MsgBusData() is valid; intKodeSimpanBus starts at 10.
 */
data class MsgBusData(
    var intKodeBus: Int = 0,
    var stringDataBus: String = "",
    var intPayloadBus: Int = 0,
    var intKodeSimpanBus: Int = 10
)

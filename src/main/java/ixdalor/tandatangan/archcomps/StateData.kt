/*
 * Mutable holder pairing a state code and text with payload code and text.
 */
package ixdalor.tandatangan.archcomps

data class StateData(
    var intKodeState: Int = 0,
    var stringKodeState: String = "",
    var intKodePayload: Int = 0,
    var stringKodePayload: String = ""
)

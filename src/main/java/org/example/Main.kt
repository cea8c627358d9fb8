/*
 * Parses the arguments, prints the groups, and runs each flag group in order, matching names
 * against the known command regardless of case.
 */
package org.example

fun main(args: Array<String>) {
    val command = Command.parse(args)
    println(command.toString())
    command.onEach { commandName, params ->
        when (commandName.uppercase()) {
            CodeCleanAndZip.COMMAND -> {
                CodeCleanAndZip.run(commandName, params)
            }

            else -> {
                println("NOT FOUND COMMAND:$commandName")
            }
        }
    }
}

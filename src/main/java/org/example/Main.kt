package org.example

fun main(args: Array<String>) {
    val command = Command.parse(args)
    println(command.toString())
    command.onEach { commandName, it ->
        when (commandName.uppercase()) {
            CodeCleanAndZip.COMMAND -> {
                CodeCleanAndZip.run(commandName, it)
            }

            else -> {
                println("NOT FOUND COMMAND:$commandName")
            }
        }
    }
}
